/*
 * Extracts every entry of one zip file into an output directory. The constructor creates that
 * directory. unzip then reads entries in order, makes the needed directories and copies each file
 * one byte at a time. Entry names are joined to outputDir by plain concatenation, so outputDir
 * needs a trailing separator. unzip returns outputDir on success; on any exception it logs and
 * returns an empty string, and files written before the failure stay on disk.
 */
package com.youzan.canyin.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress {
	private String zipPath;
	private String outputDir;

	public Decompress(String zipPath, String outputDir) {
		this.zipPath = zipPath;
		this.outputDir = outputDir;
		createDirectory("");
	}

	public String unzip() {
		String absolutePath = "";
		try {
			FileInputStream fileInputStream = new FileInputStream(zipPath);
			ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
			ZipEntry zipEntry = null;
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				LogUtil.log("Decompress", "Unzipping " + zipEntry.getName());

				// Resolved before the directory check, so directory entries are validated too; an
				// entry outside outputDir throws and ends the whole unzip.
				File entryFile = entryFile(zipEntry.getName());
				if (zipEntry.isDirectory()) {
					createDirectory(zipEntry.getName());
				} else {
					File parentDir = entryFile.getParentFile();
					// Parents are created here because a file entry can come before its directory
					// entry, or have none.
					if (parentDir != null && !parentDir.isDirectory()) {
						parentDir.mkdirs();
					}
					FileOutputStream fileOutputStream = new FileOutputStream(entryFile);
					int read;

					while ((read = zipInputStream.read()) != -1) {
						fileOutputStream.write(read);
					}

					zipInputStream.closeEntry();
					fileOutputStream.close();
				}
			}
			zipInputStream.close();
			absolutePath = outputDir;
		} catch (Exception e) {
			LogUtil.logError("Decompress", "unzip", e);
		}
		return absolutePath;
	}

	private File entryFile(String name) throws IOException {
		// Canonical paths resolve ".." and symbolic links, so an entry named "../x" ends up
		// outside basePath and is rejected; an empty outputDir is checked against the working
		// directory.
		String basePath = new File(outputDir.isEmpty() ? "." : outputDir).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		File file = new File(outputDir + name);
		String path = file.getCanonicalPath();
		if (!path.equals(basePath) && !path.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the output directory: " + name);
		}
		return file;
	}

	private void createDirectory(String folder) {
		File file = new File(outputDir + folder);
		if (!file.isDirectory()) {
			file.mkdirs();
		}
	}
}
