// Stand-in for the app's real backend server, which cannot be had: files it serves, made in code.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Small generated files: PNG pictures, WAV voice clips, the update package and the HTML pages. */
final class Media {
	private Media() {}

	private static byte[] apk;

	/** The "update package": a small zip with a manifest-like text entry. */
	static synchronized byte[] apk() {
		if (apk == null) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(out);
				zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
				zip.write(("<manifest package=\"com.alvonia.thomastoothbrush\" android:versionName=\""
						+ System.getProperty("server.appver", "2.4") + "\"/>\n").getBytes(StandardCharsets.UTF_8));
				zip.putNextEntry(new ZipEntry("README.txt"));
				zip.write("Update package served by the local stand-in server.\n".getBytes(StandardCharsets.UTF_8));
				zip.close();
				apk = out.toByteArray();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return apk;
	}

	/** A size x size PNG: a filled circle of colour rgb on white, with a green leaf on top. */
	static byte[] png(int size, int rgb) {
		byte[] raw = new byte[size * (size * 3 + 1)];
		int i = 0;
		double c = size / 2.0, rad = size * 0.38;
		for (int y = 0; y < size; y++) {
			raw[i++] = 0; // filter: none
			for (int x = 0; x < size; x++) {
				double dx = x + 0.5 - c, dy = y + 0.5 - c * 1.1;
				int p = 0xFFFFFF;
				if (dx * dx + dy * dy <= rad * rad) p = rgb;
				else if (Math.abs(x - c - size * 0.08) < size * 0.1 && y > size * 0.08 && y < size * 0.22) p = 0x3A9D23;
				raw[i++] = (byte) (p >> 16);
				raw[i++] = (byte) (p >> 8);
				raw[i++] = (byte) p;
			}
		}
		try {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			DeflaterOutputStream d = new DeflaterOutputStream(z);
			d.write(raw);
			d.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
			ByteArrayOutputStream hdr = new ByteArrayOutputStream();
			DataOutputStream h = new DataOutputStream(hdr);
			h.writeInt(size);
			h.writeInt(size);
			h.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB, no interlace
			chunk(out, "IHDR", hdr.toByteArray());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream o = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		o.writeInt(data.length);
		o.write(t);
		o.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		o.writeInt((int) crc.getValue());
	}

	/** A short 16-bit mono 8 kHz WAV: two rising tones, a stand-in for a spoken word. */
	static byte[] wav(double hz) {
		int rate = 8000, n = rate * 6 / 10;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			DataOutputStream o = new DataOutputStream(out);
			o.writeBytes("RIFF");
			o.writeInt(Integer.reverseBytes(36 + n * 2));
			o.writeBytes("WAVEfmt ");
			o.writeInt(Integer.reverseBytes(16));
			o.writeShort(Short.reverseBytes((short) 1));      // PCM
			o.writeShort(Short.reverseBytes((short) 1));      // mono
			o.writeInt(Integer.reverseBytes(rate));
			o.writeInt(Integer.reverseBytes(rate * 2));
			o.writeShort(Short.reverseBytes((short) 2));
			o.writeShort(Short.reverseBytes((short) 16));
			o.writeBytes("data");
			o.writeInt(Integer.reverseBytes(n * 2));
			for (int k = 0; k < n; k++) {
				double f = k < n / 2 ? hz : hz * 1.25;
				double env = Math.min(1, Math.min(k, n - k) / 400.0);
				o.writeShort(Short.reverseBytes((short) (Math.sin(2 * Math.PI * f * k / rate) * 9000 * env)));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + title
				+ "</title></head>\n<body style=\"font-family:sans-serif;margin:16px\">\n<h1>" + title + "</h1>\n"
				+ body + "\n</body></html>\n";
	}

	static final String MANUAL = page("Thomas Toothbrush user manual",
			"<p>1. Charge the toothbrush and switch it on; it shows up as <b>L006-TB</b>.</p>\n"
			+ "<p>2. In the app, add a baby toothbrush, then open a game: the game starts when the brush is connected.</p>\n"
			+ "<p>3. Each brushing stroke moves the game on. Sync records from the calendar tab.</p>\n"
			+ "<p><a href=\"brushing.htm\">How to brush well</a></p>");

	static final String BRUSHING = page("How to brush well",
			"<ul><li>Brush twice a day, morning and evening, for two minutes.</li>\n"
			+ "<li>Use a pea-sized amount of toothpaste.</li>\n"
			+ "<li>Replace the brush head when the app shows it is worn.</li></ul>\n"
			+ "<p><a href=\"index.htm\">Back to the manual</a></p>");

	static final String DISCOVER = page("Discover",
			"<p>Brushing tips, picture books and AR games for little brushers.</p>\n"
			+ "<p><a href=\"../usermanual/index.htm\">User manual</a></p>");
}
