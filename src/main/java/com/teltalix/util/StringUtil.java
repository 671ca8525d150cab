/*
 * Static text helpers: a check that text has the shape of an email, and a pair that turns a file's
 * bytes into Base64 text and back into a new temporary file. Both directions use NO_WRAP, so the
 * text holds no line breaks.
 */
package com.teltalix.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

public class StringUtil {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isEmail(String text) {
		// Null gives false, and whitespace around the text is trimmed before matching.
		return text != null && EMAIL.matcher(text.trim()).matches();
	}

	/** The file's bytes as Base64 text. */
	public static String encodeBase64File(String path) throws IOException {
		File file = new File(path);
		// The buffer is sized from the file length up front; if the stream ends sooner, the loop
		// stops and the rest stays zero.
		byte[] buffer = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int off = 0;
			while (off < buffer.length) {
				// read may return fewer bytes than asked for, so off advances until the buffer is
				// full.
				int n = in.read(buffer, off, buffer.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
		} finally {
			in.close();
		}
		return Base64.encodeToString(buffer, Base64.NO_WRAP);
	}

	/** Writes Base64 text back to a temporary file and returns its path (null when it cannot). */
	public static String decoderBase64File(String base64) {
		try {
			// Each call creates a new, uniquely named file in the system temp directory, with
			// prefix voice and suffix .amr.
			File file = File.createTempFile("voice", ".amr");
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(Base64.decode(base64, Base64.NO_WRAP));
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (IOException | IllegalArgumentException | NullPointerException e) {
			return null;
		}
	}
}
