/*
 * Turns one text log line into a P4PPVLogField by walking it from left to right. Each field runs
 * up to the next " || " separator, and two sections are wrapped in double quotes, each matched
 * together with its adjoining separator. The quoted request is split into query parameters by
 * parseHttp, and the last quoted section is split into ad records by parseAds. process tracks its
 * position only through the begin/end index pair it advances. It returns null at the first missing
 * separator, and parse passes that on as a null result.
 */
package com.telnenor.loganalyzer.input.p4ppv;

import com.telnenor.loganalyzer.framework.model.ContentUnit;
import com.telnenor.loganalyzer.framework.plugin.Parser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class P4PPVLogParser implements Parser {
	/**
	 * Separates one ad entry from the next in the trailing section.
	 */
	private static final char CONTROL_A = '\001';
	/**
	 * Separates the fields inside one ad entry.
	 */
	private static final char CONTROL_B = '\002';

	public static P4PPVLogField process(String line) {
		// Fields are read one after another up to their separators;
		// the ad list at the end is split by control characters.

		P4PPVLogField pvField = new P4PPVLogField();

		// serverName
		int begin = 0;
		// Each separator search starts at begin, so the fields must appear in this fixed order;
		// any missing separator discards the whole partly filled record.
		int end = line.indexOf(" || ");
		if (end == -1) {
			return null;
		}
		pvField.setServerName(line.substring(begin, end));

		// RequestServerIP
		begin = end + 4;
		end = line.indexOf(" || ", begin);
		if (end == -1) {
			return null;
		}
		pvField.setRequestServerIP(line.substring(begin, end));

		// RequestTime
		begin = end + 4;
		// The time field ends where the quoted request opens, so the search includes the quote.
		// The next begin skips all five characters of ' || "', landing just inside the quote.
		end = line.indexOf(" || \"", begin);
		if (end == -1) {
			return null;
		}
		pvField.setRequestTime(line.substring(begin, end));

		begin = end + 5;
		end = line.indexOf("\" || ", begin);
		if (end == -1) {
			return null;
		}
		// The table holds only keys actually present in the request. Lookups are case-sensitive,
		// so a parameter spelled rowOffset would leave the rowOffset field empty.
		Hashtable<String, String> ht = parseHttp(line, begin, end);
		pvField.setQuery(ht);
		pvField.setKeyword(ht.get("keyword") == null ? "" : ht.get("keyword"));
		pvField.setRowOffset(ht.get("rowoffset") == null ? "" : ht
				.get("rowoffset"));
		pvField.setRowCount(ht.get("rowcount") == null ? "" : ht
				.get("rowcount"));
		pvField.setRrowCount(ht.get("rrowcount") == null ? "" : ht
				.get("rrowcount"));
		pvField.setPid(ht.get("pid") == null ? "" : ht.get("pid"));
		pvField.setPvIP(ht.get("pvip") == null ? "" : ht.get("pvip"));
		pvField.setBold(ht.get("bold") == null ? "" : ht.get("bold"));
		pvField.setBcookie(ht.get("bcookie") == null ? "" : ht.get("bcookie"));
		pvField.setAbTag(ht.get("abtag") == null ? "" : ht.get("abtag"));
		pvField.setCatids(ht.get("catids") == null ? "" : ht.get("catids"));

		// Skips the closing quote and the following separator together, five characters in all.
		begin = end + 5;
		end = line.indexOf(" || ", begin);
		if (end == -1) {
			return null;
		}
		pvField.setResponseValue(line.substring(begin, end));

		// responseLength
		begin = end + 4;
		end = line.indexOf(" || ", begin);
		if (end == -1) {
			return null;
		}
		pvField.setResponseLength(line.substring(begin, end));

		// session_id
		begin = end + 4;
		end = line.indexOf(" || \"", begin);
		if (end == -1) {
			return null;
		}
		pvField.setSessionID(line.substring(begin, end));

		begin = end + 5;
		end = line.indexOf("\" || ", begin);
		if (end == -1) {
			return null;
		}
		pvField.setMatchKwd(line.substring(begin, end));

		begin = end + 5;
		end = line.indexOf(" || ", begin);
		if (end == -1) {
			return null;
		}
		pvField.setProdType(line.substring(begin, end));

		begin = end + 4;
		end = line.indexOf(" || \"", begin);
		if (end == -1) {
			return null;
		}
		pvField.setSortType(line.substring(begin, end));

		begin = end + 5;
		// The ad section runs to the last double quote anywhere in the line. If that quote lies
		// before begin, the line has no closed ad section and is rejected; begin equal to end
		// yields an empty ad list.
		end = line.lastIndexOf("\"");
		if (end < begin) {
			return null;
		}
		pvField.setAds(parseAds(line, begin, end));

		return pvField;
	}

	@Override
	public List<ContentUnit> parse(String line, Map<String, String> options) {
		List<ContentUnit> contents = new ArrayList<ContentUnit>();
		ContentUnit content = process(line);
		if (content == null) {
			return null;
		}
		contents.add(content);
		return contents;
	}

	private static Hashtable<String, String> parseHttp(String line, int begin,
			int end) {
		int endE = 0, endA = 0;
		Hashtable<String, String> ht = new Hashtable<String, String>();

		begin = line.indexOf("?", begin);
		begin++;
		// Trims a trailing " HTTP/..." protocol part so it is not read into the last value. For
		// example, "GET /search?keyword=shoes&rowcount=10 HTTP/1.1" yields keyword=shoes and
		// rowcount=10.
		int httpIndex = line.lastIndexOf(" HTTP/", end);
		if (httpIndex != -1 && httpIndex > begin) {
			end = httpIndex;
		}
		// Each pass reads a key up to '=' and a value up to the next '&' or the section end.
		// Values stay percent-encoded, a repeated key keeps its last value, and the loop stops
		// once no '=' remains before end.
		while (begin < end) {
			endE = line.indexOf("=", begin);
			if (endE >= end || endE == -1) {
				break;
			}
			endA = line.indexOf("&", endE + 1);
			if (endA >= end || endA == -1) {
				endA = end;
			}
			ht.put(line.substring(begin, endE), line.substring(endE + 1, endA));
			begin = endA + 1;
		}
		return ht;
	}

	/**
	 * Reads ads of ten fields each. The first nine fields are ended by CONTROL_B. The tenth is
	 * ended by the next CONTROL_A, by a CONTROL_B that comes before it, or by end.
	 */
	private static List<P4PPVLogField.ADField> parseAds(String line, int begin, int end) {
		int index = begin;
		List<P4PPVLogField.ADField> list = new ArrayList<P4PPVLogField.ADField>();

		while (index != -1 && index < end) {
			// Skips any run of CONTROL_A, so empty entries between ads are passed over.
			while (index < end && line.charAt(index) == CONTROL_A) {
				index++;
			}
			P4PPVLogField.ADField ad = new P4PPVLogField.ADField();

			begin = index;
			index = line.indexOf(CONTROL_B, index);
			if (index != -1) {
				ad.setServiceID(line.substring(begin, index));
				index++;
			} else {
				// An entry missing any of its first nine separators ends the scan, and that
				// partial ad is not added.
				break;
			}

			begin = index;
			index = line.indexOf(CONTROL_B, index);
			if (index != -1) {
				ad.setCustID(line.substring(begin, index));
				index++;
			} else {
				break;
			}

			begin = index;
			index = line.indexOf(CONTROL_B, index);
			if (index != -1) {
				ad.setBidword(line.substring(begin, index));
				index++;
			} else {
				break;
			}

			begin = index;
			index = line.indexOf(CONTROL_B, index);
			if (index != -1) {
				ad.setClickPrice(line.substring(begin, index));
				index++;
			} else {
				break;
			}

			begin = index;
			index = line.indexOf(CONTROL_B, index);
			if (index != -1) {
				ad.setHighestPrice(line.substring(begin, index));
				index++;
			} else {
				break;
			}

			begin = index;
			index = line.indexOf(CONTROL_B, index);
			if (index != -1) {
				ad.setAdURL(line.substring(begin, index));
				index++;
			} else {
				break;
			}

			begin = index;
			index = line.indexOf(CONTROL_B, index);
			if (index != -1) {
				ad.setAreaID(line.substring(begin, index));
				index++;
			} else {
				break;
			}

			begin = index;
			index = line.indexOf(CONTROL_B, index);
			if (index != -1) {
				ad.setAbsPos(line.substring(begin, index));
				index++;
			} else {
				break;
			}

			begin = index;
			index = line.indexOf(CONTROL_B, index);
			if (index != -1) {
				ad.setWordSource(line.substring(begin, index));
				index++;
			} else {
				break;
			}
			// From here on matchType is cut; any further CONTROL_B-separated text after it, up to
			// the next CONTROL_A, is ignored.
			begin = index;
			index = line.indexOf(CONTROL_A, index);
			// With no further CONTROL_A this is the last ad: index stays -1, so the outer loop
			// ends once this ad is added.
			if (index == -1) {
				int i = line.indexOf(CONTROL_B, begin);
				if (i != -1) {
					ad.setMatchType(line.substring(begin, i));
				} else {
					ad.setMatchType(line.substring(begin, end));
				}
			} else {
				int i = line.indexOf(CONTROL_B, begin);
				if (i != -1 && i < index) {
					ad.setMatchType(line.substring(begin, i));
				} else {
					ad.setMatchType(line.substring(begin, index));
				}
				// Steps past the CONTROL_A so the next pass starts at the following ad's first
				// field.
				index++;
			}

			list.add(ad);
		}
		return list;
	}

	/**
	 * Parses a sample line carrying two ads and prints its request time in the default output
	 * pattern.
	 */
	public static void main(String[] args) {
		String line = "web01 || 127.0.0.1 || [16/Dec/2026:15:06:24 +0800] || "
				+ "\"GET /search?keyword=shoes&rowoffset=0&rowcount=10&pvip=127.0.0.2&bcookie=b1 HTTP/1.1\""
				+ " || 200 || 512 || s123 || \"shoes\" || 1 || 0 || \""
				+ "101\00211\002shoes\0020.50\0021.00\002http://example.com/a\0020\0021\0021\0021"
				+ "\001102\00212\002boots\0020.40\0020.80\002http://example.com/b\0020\0022\0021\0022\"";
		P4PPVLogField lf = process(line);
		System.out.println(lf.getRequestTime());
	}
}
