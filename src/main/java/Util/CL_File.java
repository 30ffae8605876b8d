/*
 * File helpers that copy, write UTF-8 text and list a page's links. Each one prints IO errors and
 * does not rethrow them.
 */
package Util;

import Application.Controller.CL_Controller;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class CL_File {

	public static void copy(File _from, File _to){
		try {
			Files.copy(_from.toPath(), _to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeToFile(String _sContent, File _file){
		try {
			// Creates the file if absent, otherwise replaces all its content.
			Files.write(_file.toPath(), _sContent.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Writes the links of the browser's page, one a line
	public static void writeUrlsToFile(CL_Controller _controller, String _sFile, String _sURL){
		// The page URL goes first and is also the base for relative links. absUrl gives empty for
		// a link it cannot resolve, so such a link writes a blank line.
		StringBuilder sb = new StringBuilder(_sURL + "\n");
		for (Element link : Jsoup.parse(_controller.getBrowserContent(), _sURL).select("a[href]")) sb.append(link.absUrl("href") + "\n");
		writeToFile(sb.toString(), new File(_sFile));
	}

}
