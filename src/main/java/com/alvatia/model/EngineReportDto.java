package com.alvatia.model;

/**
 * One ON-to-OFF session of a report table: the start and the end, each with its place, time
 * (epoch ms), status and address. An open session has no end fields.
 */
public class EngineReportDto extends AcReportDto {
}
