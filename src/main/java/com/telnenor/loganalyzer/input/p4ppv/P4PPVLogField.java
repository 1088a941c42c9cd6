/*
 * Holds one parsed log line as a ContentUnit. It has nineteen string fields, a table of raw
 * query-string pairs and a list of per-ad records of the nested ADField class.
 * P4PPVLogParser.process builds an instance with the no-argument constructor and fills it through
 * setters, so each field stays null until it is set. Values are kept as the exact strings cut from
 * the line. The only conversion is in getRequestTime, which reparses the stored bracketed time on
 * every call and renders it in another pattern.
 */
package com.telnenor.loganalyzer.input.p4ppv;

import com.telnenor.loganalyzer.framework.model.ContentUnit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * PV日志对象
 * 
 */
public class P4PPVLogField implements ContentUnit {
	private String serverName;
	private String requestServerIP;
	/**
	 * Raw time text, square brackets and zone offset included, as cut from the line;
	 * getRequestTime depends on this exact shape to parse it.
	 */
	private String requestTime;
	/**
	 * Filled from the keyword entry of query by the parser, with an empty string in place of a
	 * missing parameter; the other parameter-derived fields below follow the same rule.
	 */
	private String keyword;
	private String rowOffset;
	private String rowCount;
	private String rrowCount;
	private String pid;
	private String pvIP;
	private String bold;
	private String bcookie;
	private String abTag;
	private String catids;
	private String responseValue;
	private String responseLength;
	private String sessionID;
	private String matchKwd;
	private String prodType;
	private String sortType;
	/**
	 * Every name=value pair of the request's query string, keys and values left undecoded; several
	 * string fields above repeat entries from it with null turned into an empty string.
	 */
	private Hashtable<String, String> query;
	/**
	 * One ADField per ad entry in the line's trailing quoted section, kept in the order the
	 * entries appear.
	 */
	private List<ADField> ads;

	/**
	 * Stores every argument as given; the query table and ad list are kept by reference, so later
	 * changes the caller makes to them show through this object.
	 */
	public P4PPVLogField(String serverName, String requestServerIP,
			String requestTime, String keyword, String rowOffset,
			String rowCount, String rrowCount, String pid, String pvIP,
			String bold, String bcookie, String abTag, String catids,
			String responseValue, String responseLength, String sessionID,
			String matchKwd, String prodType, String sortType,
			Hashtable<String, String> query, List<ADField> ads) {
		super();
		this.serverName = serverName;
		this.requestServerIP = requestServerIP;
		this.requestTime = requestTime;
		this.keyword = keyword;
		this.rowOffset = rowOffset;
		this.rowCount = rowCount;
		this.rrowCount = rrowCount;
		this.pid = pid;
		this.pvIP = pvIP;
		this.bold = bold;
		this.bcookie = bcookie;
		this.abTag = abTag;
		this.catids = catids;
		this.responseValue = responseValue;
		this.responseLength = responseLength;
		this.sessionID = sessionID;
		this.matchKwd = matchKwd;
		this.prodType = prodType;
		this.sortType = sortType;
		this.query = query;
		this.ads = ads;
	}

	public P4PPVLogField() {
		super();
	}

	/**
	 * 原始请求时间的解析格式: [dd/MMM/yyyy:HH:mm:ss Z]
	 */
	public String getRequestTime() {
		// Delegates with the pattern yyyy-MM-dd HH:mm:ss, so the default output is a 24-hour
		// timestamp with no brackets and no zone.
		return getRequestTime("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Parses the stored text with the bracketed pattern in Locale.US, so the month must be an
	 * English abbreviation. It then formats the resulting instant with the given pattern in the
	 * JVM's default time zone and locale. For example, a time stamped +0800 and read on a JVM
	 * running in UTC comes out eight hours earlier.
	 */
	public String getRequestTime(String format) {
		Date date = null;
		try {
			date = new SimpleDateFormat("[dd/MMM/yyyy:HH:mm:ss Z]", Locale.US)
					.parse(requestTime);
		} catch (Exception ex) {
			// A requestTime that does not fit the bracketed pattern yields an empty string instead
			// of an exception. An invalid format pattern is not covered by this, because that
			// formatter is built after the try.
			return "";
		}
		// A fresh formatter is built on each call, so no SimpleDateFormat instance is shared
		// between calls.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	/**
	 * Returns the stored text untouched, brackets included, for callers that need the log's own
	 * form.
	 */
	public String getRequestTimeOriginal() {
		return requestTime;
	}

	public String getAbTag() {
		return abTag;
	}

	public void setAbTag(String abTag) {
		this.abTag = abTag;
	}

	/**
	 * Returns the stored list itself rather than a copy.
	 */
	public List<ADField> getAds() {
		return ads;
	}

	public void setAds(List<ADField> ads) {
		this.ads = ads;
	}

	public String getBcookie() {
		return bcookie;
	}

	public void setBcookie(String bcookie) {
		this.bcookie = bcookie;
	}

	public String getBold() {
		return bold;
	}

	public void setBold(String bold) {
		this.bold = bold;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getMatchKwd() {
		return matchKwd;
	}

	public void setMatchKwd(String matchKwd) {
		this.matchKwd = matchKwd;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getProdType() {
		return prodType;
	}

	public void setProdType(String prodType) {
		this.prodType = prodType;
	}

	public String getRequestServerIP() {
		return requestServerIP;
	}

	public void setRequestServerIP(String requestServerIP) {
		this.requestServerIP = requestServerIP;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	public String getResponseLength() {
		return responseLength;
	}

	public void setResponseLength(String responseLength) {
		this.responseLength = responseLength;
	}

	public String getResponseValue() {
		return responseValue;
	}

	public void setResponseValue(String responseValue) {
		this.responseValue = responseValue;
	}

	public String getRowCount() {
		return rowCount;
	}

	public void setRowCount(String rowCount) {
		this.rowCount = rowCount;
	}

	public String getRrowCount() {
		return rrowCount;
	}

	public void setRrowCount(String rrowCount) {
		this.rrowCount = rrowCount;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}

	/**
	 * Fields of one ad entry, all kept as strings. The parser creates it empty and sets serviceID
	 * through matchType in declaration order, and it only keeps ads on which all ten have been
	 * set.
	 */
	public static class ADField {
		private String serviceID;
		private String custID;
		private String bidword;
		private String clickPrice;
		private String highestPrice;
		private String adURL;
		private String areaID;
		private String absPos;
		private String wordSource;
		private String matchType;

		public ADField() {
			super();
		}

		public ADField(String serviceID, String custID, String bidword,
				String clickPrice, String highestPrice, String adURL,
				String areaID, String absPos, String wordSource, String matchType) {
			super();
			this.serviceID = serviceID;
			this.custID = custID;
			this.bidword = bidword;
			this.clickPrice = clickPrice;
			this.highestPrice = highestPrice;
			this.adURL = adURL;
			this.areaID = areaID;
			this.absPos = absPos;
			this.wordSource = wordSource;
			this.matchType = matchType;
		}

		public String getAbsPos() {
			return absPos;
		}

		public void setAbsPos(String absPos) {
			this.absPos = absPos;
		}

		public String getAdURL() {
			return adURL;
		}

		public void setAdURL(String adURL) {
			this.adURL = adURL;
		}

		public String getAreaID() {
			return areaID;
		}

		public void setAreaID(String areaID) {
			this.areaID = areaID;
		}

		public String getBidword() {
			return bidword;
		}

		public void setBidword(String bidword) {
			this.bidword = bidword;
		}

		public String getClickPrice() {
			return clickPrice;
		}

		public void setClickPrice(String clickPrice) {
			this.clickPrice = clickPrice;
		}

		public String getCustID() {
			return custID;
		}

		public void setCustID(String custID) {
			this.custID = custID;
		}

		public String getHighestPrice() {
			return highestPrice;
		}

		public void setHighestPrice(String highestPrice) {
			this.highestPrice = highestPrice;
		}

		public String getMatchType() {
			return matchType;
		}

		public void setMatchType(String matchType) {
			this.matchType = matchType;
		}

		public String getServiceID() {
			return serviceID;
		}

		public void setServiceID(String serviceID) {
			this.serviceID = serviceID;
		}

		public String getWordSource() {
			return wordSource;
		}

		public void setWordSource(String wordSource) {
			this.wordSource = wordSource;
		}

	}

	public String getPvIP() {
		return pvIP;
	}

	public void setPvIP(String pvIP) {
		this.pvIP = pvIP;
	}

	public String getRowOffset() {
		return rowOffset;
	}

	public void setRowOffset(String rowOffset) {
		this.rowOffset = rowOffset;
	}

	public String getCatids() {
		return catids;
	}

	public void setCatids(String catids) {
		this.catids = catids;
	}

	/**
	 * Returns the stored table itself rather than a copy.
	 */
	public Hashtable<String, String> getQuery() {
		return query;
	}

	public void setQuery(Hashtable<String, String> query) {
		this.query = query;
	}

}
