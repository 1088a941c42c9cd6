/*
 * Tests for P4PPVLogParser built on a sample line of " || "-separated header fields whose last
 * quoted field holds ads, with \001 between ads and \002 between an ad's fields. Each test parses
 * a line and compares the result as joined strings, so one assertion covers many getters. The
 * default time zone is set to UTC before any test runs, which fixes the reformatted request times.
 * Cut-short lines, lines without separators and ads with too few fields are also checked.
 */
package com.telnenor.loganalyzer.input.p4ppv;

import com.telnenor.loganalyzer.framework.model.ContentUnit;
import com.telnenor.loganalyzer.framework.plugin.Parser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class P4PPVLogParserTest {
	/**
	 * HEAD ends with the opening quote of the ad field, and LINE adds the closing one.
	 */
	private static final String HEAD = "web01 || 127.0.0.1 || [16/Dec/2026:15:06:24 +0800] || "
			+ "\"GET /search?keyword=shoes&rowoffset=0&rowcount=10&rrowcount=2&pid=p1&pvip=127.0.0.2"
			+ "&bold=1&bcookie=b1&abtag=t2&catids=5,6 HTTP/1.1\" || 200 || 512 || s123 || \"red shoes\""
			+ " || 1 || 0 || \"";
	private static final String AD1 = "101\00211\002shoes\0020.50\0021.00\002http://example.com/a\0020\0021\0022\0023";
	private static final String AD2 = "102\00212\002boots\0020.40\0020.80\002http://example.com/b\0021\0022\0023\0024";
	private static final String LINE = HEAD + "\001" + AD1 + "\001" + AD2 + "\"";

	@BeforeClass
	public static void pinTimeZone() {
		// The sample's +0800 offset moves 15:06:24 back eight hours to 07:06:24 in UTC. Both
		// requestTimeIsReformatted and mainPrintsTheSampleRequestTime rely on this.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Joins the header getters with '|' in a fixed order.
	 */
	private static String record(P4PPVLogField f) {
		return f.getServerName() + "|" + f.getRequestServerIP() + "|" + f.getRequestTimeOriginal()
				+ "|" + f.getKeyword() + "|" + f.getRowOffset() + "|" + f.getRowCount() + "|"
				+ f.getRrowCount() + "|" + f.getPid() + "|" + f.getPvIP() + "|" + f.getBold() + "|"
				+ f.getBcookie() + "|" + f.getAbTag() + "|" + f.getCatids() + "|"
				+ f.getResponseValue() + "|" + f.getResponseLength() + "|" + f.getSessionID() + "|"
				+ f.getMatchKwd() + "|" + f.getProdType() + "|" + f.getSortType();
	}

	/**
	 * Rebuilds each ad in the same \002 layout as AD1 and AD2 and ends it with ';'. A match
	 * therefore needs every ad value to print exactly as it was written, so "0.50" must come back
	 * as "0.50".
	 */
	private static String ads(P4PPVLogField f) {
		StringBuilder sb = new StringBuilder();
		for (P4PPVLogField.ADField a : f.getAds()) {
			sb.append(a.getServiceID()).append('\002').append(a.getCustID()).append('\002')
					.append(a.getBidword()).append('\002').append(a.getClickPrice()).append('\002')
					.append(a.getHighestPrice()).append('\002').append(a.getAdURL()).append('\002')
					.append(a.getAreaID()).append('\002').append(a.getAbsPos()).append('\002')
					.append(a.getWordSource()).append('\002').append(a.getMatchType()).append(';');
		}
		return sb.toString();
	}

	@Test
	public void processReadsEveryField() {
		P4PPVLogField f = P4PPVLogParser.process(LINE);
		assertEquals("web01|127.0.0.1|[16/Dec/2026:15:06:24 +0800]|shoes|0|10|2|p1|127.0.0.2|1|b1"
				+ "|t2|5,6|200|512|s123|red shoes|1|0", record(f));
		// Copying into a TreeMap sorts the keys, so the check does not depend on the query map's
		// iteration order.
		assertEquals("{abtag=t2, bcookie=b1, bold=1, catids=5,6, keyword=shoes, pid=p1, pvip=127.0.0.2,"
				+ " rowcount=10, rowoffset=0, rrowcount=2}",
				new TreeMap<String, String>(f.getQuery()).toString());
		assertEquals(AD1 + ";" + AD2 + ";", ads(f));
	}

	@Test
	public void parseGivesTheRecordInAOneElementList() {
		Parser parser = new P4PPVLogParser();
		List<ContentUnit> contents = parser.parse(LINE, new HashMap<String, String>());
		assertEquals(1, contents.size());
		P4PPVLogField f = (P4PPVLogField) contents.get(0);
		// parse must give the same header as a direct call to process.
		assertEquals(record(P4PPVLogParser.process(LINE)), record(f));
		assertEquals(AD1 + ";" + AD2 + ";", ads(f));
	}

	@Test
	public void parseGivesNullForALineWithoutSeparators() {
		Parser parser = new P4PPVLogParser();
		assertNull(parser.parse("web01 10.0.0.1", new HashMap<String, String>()));
	}

	@Test
	public void requestTimeIsReformatted() {
		P4PPVLogField f = P4PPVLogParser.process(LINE);
		assertEquals("2026-12-16 07:06:24", f.getRequestTime());
		assertEquals("16.12.2026 07:06", f.getRequestTime("dd.MM.yyyy HH:mm"));
		// Once the stored value is no longer in the log's bracketed form, getRequestTime gives an
		// empty string.
		f.setRequestTime("2026-12-16 15:06:24");
		assertEquals("", f.getRequestTime());
	}

	@Test
	public void mainPrintsTheSampleRequestTime() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Captures standard output. The finally block restores it, so later output is not lost in
		// the buffer if main throws.
		System.setOut(new PrintStream(buffer, true));
		try {
			P4PPVLogParser.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("2026-12-16 07:06:24", buffer.toString().trim());
	}

	@Test
	public void processGivesNullWhenTheLineIsCutShort() {
		// Every proper prefix, including the empty string at i = 0, must give null.
		for (int i = 0; i < LINE.length(); i++) {
			assertNull("cut at " + i, P4PPVLogParser.process(LINE.substring(0, i)));
		}
	}

	@Test
	public void queryWithoutHttpVersionAndAbsentKeys() {
		// The request has no " HTTP/1.1" suffix. Keys that are absent read as empty strings, and
		// the query map holds only the two keys that are present.
		P4PPVLogField f = P4PPVLogParser.process("web01 || 127.0.0.1 || [16/Dec/2026:15:06:24 +0800]"
				+ " || \"GET /search?keyword=shoes&rowcount=10\" || 200 || 512 || s123 || \"shoes\""
				+ " || 1 || 0 || \"" + AD1 + "\"");
		assertEquals("shoes", f.getKeyword());
		assertEquals("10", f.getRowCount());
		assertEquals("", f.getPvIP());
		assertEquals("", f.getBcookie());
		assertEquals(2, f.getQuery().size());
	}

	@Test
	public void adsSkipExtraFieldsAndDropShortAds() {
		// Fields after an ad's tenth are ignored. The trailing three-field ad is dropped, and the
		// line as a whole still parses.
		P4PPVLogField f = P4PPVLogParser.process(HEAD + AD1 + "\002extra\001" + AD2 + "\002extra\001"
				+ "103\00213\002lamp\"");
		assertEquals(AD1 + ";" + AD2 + ";", ads(f));
	}
}
