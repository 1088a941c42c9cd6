package com.telnenor.loganalyzer.framework.plugin;

import com.telnenor.loganalyzer.framework.model.ContentUnit;

import java.util.List;
import java.util.Map;

/**
 * A parser plug-in: reads one line of input into its records.
 */
public interface Parser {
	List<ContentUnit> parse(String line, Map<String, String> options);
}
