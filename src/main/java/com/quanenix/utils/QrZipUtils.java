/*
 * Stateless Spring bean with two file helpers. One renders text as a QR matrix with ZXing and
 * returns it as PNG bytes held in memory. The other writes a map of names to byte arrays as
 * entries of a ZIP file on disk and returns that file's path.
 */
package com.quanenix.utils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.springframework.stereotype.Component;

@Component
public class QrZipUtils {

	// PNG bytes of a QR code that encodes the text
	public byte[] generateQRCodeImage(String text, int width, int height) throws WriterException, IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// ZXing throws WriterException when encoding fails. Width and height are the requested
		// pixel size of the rendered image.
		MatrixToImageWriter.writeToStream(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height),
				"PNG", png);
		return png.toByteArray();
	}

	// Writes the files into a ZIP in the folder and returns its path
	public String createZipFile(String folder, String zipFileName, Map<String, byte[]> files) throws IOException {
		// createDirectories creates any missing folders and succeeds if the folder already exists.
		// The ZIP name is then resolved inside that folder.
		Path zipPath = Files.createDirectories(Paths.get(folder)).resolve(zipFileName);
		// The default open options truncate an existing file of the same name. Resources close in
		// reverse order, so the ZIP stream writes its central directory before the file stream
		// closes.
		try (OutputStream out = Files.newOutputStream(zipPath); ZipOutputStream zip = new ZipOutputStream(out)) {
			for (Map.Entry<String, byte[]> file : files.entrySet()) {
				// Each map key becomes an entry name and each value that entry's whole content. An
				// empty map yields an archive with no entries.
				zip.putNextEntry(new ZipEntry(file.getKey()));
				zip.write(file.getValue());
				zip.closeEntry();
			}
		}
		return zipPath.toString();
	}

}
