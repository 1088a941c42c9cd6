package com.telnenor.loganalyzer.framework.model;

/**
 * One record that a parser plug-in reads from the input.
 */
public interface ContentUnit {
}
