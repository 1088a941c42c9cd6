import com.telnenor.loganalyzer.framework.model.ContentUnit;
import com.telnenor.loganalyzer.framework.plugin.Parser;
import com.telnenor.loganalyzer.input.p4ppv.P4PPVLogField;
import com.telnenor.loganalyzer.input.p4ppv.P4PPVLogParser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the log analyzer's framework, which loads the parser plug-in
 * and hands it each line of a log: reads the file named by the argument and
 * prints the records that the plug-in gives.
 */
public class ParsePVLog {
	public static void main(String[] args) throws Exception {
		Parser parser = new P4PPVLogParser();
		Map<String, String> options = new HashMap<String, String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(args[0]), "UTF-8"));
		String line;
		int number = 0;
		while ((line = reader.readLine()) != null) {
			number++;
			List<ContentUnit> contents = parser.parse(line, options);
			if (contents == null) {
				System.out.println("line " + number + ": skipped");
				continue;
			}
			for (ContentUnit content : contents) {
				P4PPVLogField pv = (P4PPVLogField) content;
				System.out.println("line " + number + ": " + pv.getServerName()
						+ " " + pv.getRequestTime() + " keyword=" + pv.getKeyword()
						+ " response=" + pv.getResponseValue() + " session="
						+ pv.getSessionID() + " matchKwd=" + pv.getMatchKwd());
				for (P4PPVLogField.ADField ad : pv.getAds()) {
					System.out.println("  ad " + ad.getServiceID() + " bidword="
							+ ad.getBidword() + " clickPrice=" + ad.getClickPrice());
				}
			}
		}
		reader.close();
	}
}
