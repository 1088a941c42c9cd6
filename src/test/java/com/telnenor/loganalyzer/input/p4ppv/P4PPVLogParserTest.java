package com.telnenor.loganalyzer.input.p4ppv;

import com.telnenor.loganalyzer.framework.plugin.Parser;

import java.util.HashMap;

import org.junit.Test;

import static org.junit.Assert.assertNull;

public class P4PPVLogParserTest {
	@Test
	public void parseGivesNullForALineWithoutSeparators() {
		Parser parser = new P4PPVLogParser();
		assertNull(parser.parse("web01 10.0.0.1", new HashMap<String, String>()));
	}
}
