package com.alvatia.model;

/**
 * The element type of TollgateReport's tollgate group lists, which the screen keeps but never
 * fills; it has no members of its own.
 */
public class Tollmodel {
}
