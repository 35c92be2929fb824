/*
 * Static helpers for local files: copying, sizing, deleting, reading and writing bytes or text,
 * checking names, reshaping paths and querying free disk space. The byte-level readFile and
 * writeFile methods do the I/O; the text variants convert through getString or String.getBytes,
 * where a null encoding means the platform default charset. Many methods report failure by
 * returning false or null instead of throwing. Free-space lookup branches on OS, fixed once by the
 * static initializer from the os.name property, and parses the output of dir or df started through
 * openProcessStream.
 */
package cn.zenvavan.util.data;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * 文件类
 */
public final class Files {

	/**
	 * Characters that checkFileName reports and repairFileName replaces; each character is tested
	 * with indexOf, so their order here does not matter.
	 */
	static final String FILE_NO = "\"'/?*<>|:";

	private Files() {
	}


	/**
	 * Streams src into dest in 4096-byte chunks, replacing any existing dest content. Any
	 * exception, such as a missing src or an unwritable dest, yields false. Each stream is closed
	 * in its own try so that a failing close does not skip the other.
	 */
	public static boolean copy(File src, File dest) {
		FileOutputStream fop = null;
		FileInputStream fip = null;		
		try {
			fip = new FileInputStream(src);
			fop = new FileOutputStream(dest);
			byte[] buf = new byte[4096];
			int length;
	        while ((length = fip.read(buf)) > 0) {
	            fop.write(buf, 0, length);
	        }	
	        
	        return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (fip != null)
					fip.close();
			} catch (Exception e) {
			}
			try {
				if (fop != null)
					fop.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 返回某个文件（目录）占用的空间大小（单位：byte）
	 * 
	 * @param file
	 * @return
	 */
	public static long size(File file) {
		long length = 0;
		// A missing file counts as 0. A directory is the recursive sum of its entries; for
		// example, files of 100 and 250 bytes plus a subdirectory holding 50 bytes give 400.
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				// listFiles returns null for an unreadable directory, which is counted as empty.
				if (files != null)
				for (File f : files) {
					length = length + size(f);
				}
			} else {
				length = file.length();
			}
		}
		return length;
	}
	
	/**
	 * Each file and subdirectory below file is registered before the directory itself is.
	 */
	public static void deleteOnExit(File file){
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (File f : files) {
					if(f.isFile()){
						f.deleteOnExit();
					}else{
						deleteOnExit(f);
					}
				}
			}
			file.deleteOnExit();
		}
	}
	
	/**
	 * Works depth-first because File.delete removes a directory only when it is empty. Delete
	 * results are ignored, so an entry that cannot be removed leaves its parents in place without
	 * any error.
	 */
	public static void delete(File file){
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (File f : files) {
					if(f.isFile()){
						f.delete();
					}else{
						delete(f);
					}
				}
			}
			file.delete();
		}
	}

	/**
	 * Polls every 100 ms until the file exists, then returns true. Ten plain sleeps precede each
	 * check of t, and that check is followed by one more sleep. With max = 2, false comes after 3
	 * * 11 + 10 = 43 sleeps, about 4.3 s. Interruption is ignored and polling continues.
	 */
	public static boolean waitFor(File file, int max) {
		boolean rs = false;
		int s = 0;
		int t = 0;
		while (!file.exists()) {
			if (s++ < 10) {

			} else {
				s = 0;
				if (t++ > max) {
					return rs;
				}
			}	
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				
			}catch(Exception e){ break; }
		}
		return true;
	}

	/**
	 * Matches against getExtension, which keeps the leading dot and is case-sensitive. "a.PNG"
	 * checked against {".png"} gives false. A null name, or a null or empty array, also gives
	 * false.
	 */
	public static boolean isExtension(String name, String[] extensions) {
		boolean rs = false;
		if (name != null && extensions != null && extensions.length > 0) {
			String s = getExtension(name);
			for (String e : extensions) {
				if (s.equals(e)) {
					return true;
				}
			}
		}
		return rs;
	}

	public static String getExtension(File file) {
		String name = file.getName();
		// The text from the last dot on is returned: "a.tar.gz" gives ".gz", ".bashrc" gives the
		// whole name, and a name with no dot gives "".
		int width = name.lastIndexOf('.');
		if (width < 0) {
			return "";
		} else {
			return name.substring(width);
		}
	}

	// return ".png","..."
	public static String getExtension(String name) {
		int width = name.lastIndexOf('.');
		if (width < 0) {
			return "";
		} else {
			return name.substring(width);
		}
	}

	/**
	 * Drops only the last extension: "report.txt" gives "report", "a.tar.gz" gives "a.tar",
	 * ".bashrc" gives "".
	 */
	public static String getNameUnincudeExt(File file) {
		String name = file.getName();
		int width = name.lastIndexOf('.');
		if (width < 0) {
			return name;
		} else {
			return name.substring(0, width);
		}
	}

	public static byte[] readFile(File file) {
		
		System.out.println("readFile file:" + file  );
		FileInputStream fis = null;
		int len;
		byte[] data;
		int pos;
		try {
			fis = new FileInputStream(file);
			// The buffer is sized from the length taken once, before reading. If the stream ends
			// early, the unfilled tail stays zero. Any exception makes the method return null.
			len = (int) file.length();
			data = new byte[len];
			pos = 0;
			while (pos < len) {
				int n;
				// read may return fewer bytes than asked, hence the loop; a result of 0 or -1 ends
				// it.
				n = fis.read(data, pos, len - pos);
				if (n > 0) {
					pos += n;
				} else {
					break;
				}
			}
			return data;
		} catch (Exception ex) {
			return null;
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (Exception e) {
			}
		}
	}

	public static byte[] readFile(String pathname) {
		return readFile(new File(pathname));
	}

	public static byte[] readFile(Class<?> clazz, String filename) {
		byte[] data = null;
		InputStream inputStream = null;
		try {
			// Class.getResourceAsStream resolves filename relative to clazz's package unless it
			// starts with "/". A missing resource gives a null stream, whose read throws; that is
			// caught, so data stays null.
			inputStream = clazz.getResourceAsStream(filename);
			ByteArrayOutputStream stream = new ByteArrayOutputStream(1024);
			int b;
			// Copies byte by byte because the resource's length is not known in advance.
			while ((b = inputStream.read()) >= 0) {
				stream.write(b);
			}
			data = stream.toByteArray();
		} catch (Exception ex) {
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (Exception e) {
			}
		}
		return data;
	}

	public static String readFile(File file, String encoding) {
		byte[] data = readFile(file);
		return getString(data, encoding);
	}

	public static String readFile(String path, String encoding) {
		byte[] data = readFile(new File(path));
		return getString(data, encoding);
	}

	public static String readFile(Class<?> clazz, String filename,
			String encoding) {
		byte[] data = readFile(clazz, filename);
		return getString(data, encoding);
	}

	/**
	 * Null data gives null. An encoding name the runtime does not support is caught and also gives
	 * null.
	 */
	private static String getString(byte[] data, String encoding) {
		String txt = null;
		try {
			return data == null ? null
					: encoding == null ? new String(data) : new String(data,
							encoding);
		} catch (UnsupportedEncodingException e) {
		}
		return txt;
	}

	public static boolean writeFile(File file, byte[] data) {
		System.out.println("writeFile file:" + file   +",data length is "  + (data == null ? null : data.length));
		// Writes the whole array from offset 0.
		return writeFile(file, data, 0, data.length);
	}

	public static boolean writeFile(String path, byte[] data) {
		return writeFile(new File(path), data);
	}

	/** False when the file could not be opened or written. */
	public static boolean writeFile(File file, byte[] data, int start, int count) {
		FileOutputStream fos = null;
		try {
			// FileOutputStream does not create missing directories, so parents are made first. A
			// bare relative name has no parent; it is printed to stderr and written relative to
			// the working directory.
			File dir = file.getParentFile();
			if (dir == null) {
				System.err.println(file);
			}
			if (dir != null && !dir.exists())
				dir.mkdirs();
			// Opening truncates any existing file.
			fos = new FileOutputStream(file);
			// A start or count outside the array throws, which is caught and turned into false.
			fos.write(data, start, count);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * An unsupported encoding writes nothing and gives no signal; the boolean result of the byte
	 * write is also discarded.
	 */
	public static void writeFile(File file, String content, String encoding) {
		try {
			writeFile(file, encoding == null ? content.getBytes() : content
					.getBytes(encoding));
		} catch (UnsupportedEncodingException e) {
		}
	}

	public static void writeFile(String path, String content, String encoding) {
		writeFile(new File(path), content, encoding);
	}

	public static void writeFile(String path, String content, String encoding,
			boolean append) {
		File file = new File(path);
		// When append is true, content replaces any existing file. When it is false, the file is
		// written only if it does not exist yet.
		if(append || !file.exists())
			writeFile(file, content, encoding);
	}
	
	/**
	 * For example, "a:b" gives 1 and "abc" gives -1.
	 */
	public int checkFileName(String name) {// 返回错误非法字符索引,-1为可用
		
		int len = name.length();
		for (int i = 0; i < len; i++) {
			if (FILE_NO.indexOf(name.charAt(i)) >= 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Each illegal character becomes defChar: "a/b?c" with '_' gives "a_b_c".
	 */
	public static String repairFileName(String name, char defChar) {// 修复非法字符
		StringBuilder sb = new StringBuilder();
		char c;
		int len = name.length();
		for (int i = 0; i < len; i++) {
			c = name.charAt(i);
			if (FILE_NO.indexOf(c) >= 0) {
				sb.append(defChar);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns an empty Properties when the file is missing or loading fails.
	 * Properties.load(InputStream) decodes the file as ISO 8859-1.
	 */
	public static Properties readProperties(File conf) {
		FileInputStream fis = null;
		Properties prop = new Properties();
		try {
			fis = new FileInputStream(conf);
			prop.load(fis);
		} catch (Exception e) {
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
			}
		}
		return prop;
	}

	public static String getShortFilePath(String path) {
		// Backslashes become slashes before the search. Everything between the first and last
		// slash is replaced by U+2026: "C:\a\b\c.txt" gives "C:/…/c.txt". A path with fewer than
		// two slashes is returned unchanged.
		path = path.replace('\\', '/');
		int begin = path.indexOf("/");
		int end = -1;
		if (begin >= 0 && (end = path.lastIndexOf("/")) >= 0 && begin < end) {
			path = path.substring(0, ++begin) + "\u2026"
					+ path.substring(end);
		}
		return path;
	}
	
	public static String getShortFilePath(File file) {
		return getShortFilePath(file.getPath());
	}
	
	/**
	 * Only the process's standard output is read, and the process is not waited for.
	 */
	private static BufferedReader openProcessStream(String[] cmdAttribs) throws IOException {
	    Process pro = Runtime.getRuntime().exec(cmdAttribs);
	    return new BufferedReader(new InputStreamReader(pro.getInputStream()));
	}
	
	public static long freeSpaceOS(String path) throws IOException {
	    if (path == null) {
		throw new IllegalArgumentException("Path must not be empty");
	    }
	    // dir reports bytes, while df -k reports 1024-byte blocks, hence the multiplication. OTHER
	    // has the value 0, so it falls to the unsupported case.
	    switch (OS) {
	        case WINDOWS:
	        	return freeSpaceWindows(path);
	        case UNIX:
	        	return freeSpaceUnix(path, true) * 1024;
	        case 0:
	        	throw new IllegalStateException("Unsupported operating system");
	        default:
	        	throw new IllegalStateException("Exception caught when determining operating system");
	    }
	}

	private static long freeSpaceWindows(String path) throws IOException {
		// "C:\data\x" is cut to "C:" so that dir lists the drive.
		if (path.length() > 2 && path.charAt(1) == ':') {
			path = path.substring(0, 2);
		}
		String[] cmdAttribs = new String[] {"cmd.exe", "/C", "dir /-c " + path };
		BufferedReader br = null;
		List<String> lines = new ArrayList<String>();
		try {
			br = openProcessStream(cmdAttribs);
			String line = br.readLine();
			while (line != null) {
				lines.add(line.toLowerCase().trim());
				line = br.readLine();			
			}
		} finally {
			br.close();
		}
		if (lines.size() == 0) {
			throw new IOException("Command line 'dir /c' did not return any info " +
					"for command '" + cmdAttribs[2] + "'");
		}
		// The summary line ends with the free byte count, e.g. "2 dir(s)  123,456,789 bytes free".
		String line = lines.get(lines.size() - 1);  // last line
		// read from the end of the line to find the text bytes free
		int i = line.length() - 1;
		// trim trailing non-digits
		while (i >= 0 && Character.isDigit(line.charAt(i)) == false) {
			i--;
		}
		// j marks the last digit; i then walks back over digits, commas and dots. In the example,
		// the text cut out is "123,456,789".
		int j = i;
		// go to start of digits
		while (i >= 0 && (Character.isDigit(line.charAt(i)) || line.charAt(i) == ',' || line.charAt(i) == '.')) {
			i--;
		}
		int k = i + 1;
		String remove = line.substring(k, j + 1);  // text that contains bytes
		StringBuffer buf =new StringBuffer(remove);
		// m is decremented after each deletion so the character shifted into position m is checked
		// too; the example becomes "123456789".
		for(int m=0;m<buf.length();m++){
			if(buf.charAt(m)==','||buf.charAt(m)=='.'){
				buf.deleteCharAt(m);
				m--;
			}
		}
		// Throws NumberFormatException when no digits were found.
		return Long.parseLong(buf.toString());
   }	
	
	private static long freeSpaceUnix(String path, boolean kb) throws IOException {
	    if (path.length() == 0) {
	    	throw new IllegalArgumentException("Path must not be empty");
	    }
	    String[] cmdAttribs =
	            kb ? new String[]{"df", "-k", path} : new String[]{"df", path};
	    BufferedReader br = null;
	    try {
			br = openProcessStream(cmdAttribs);
			// Output is a header line followed by a data line, e.g. "/dev/sda1 1000 400 600 40%
			// /", where the fourth token, 600, is the available space.
			String line1 = br.readLine();			
			String line2 = br.readLine();
			String line3 = br.readLine();
			if (line2 == null) {
				throw new IOException("Command line 'df' did not return info as expected " +
						"for path '" + path + "'- response on first line was '" + line1 + "'");
			}
			line2 = line2.trim();
			StringTokenizer tok = new StringTokenizer(line2, " ");
			if (tok.countTokens() < 4) {  // we are assuming most values are not collapsed together
				// could be long Filesystem, thus data on next line
				// eg /dev/mapper/VolGroup00-LogVol00
				//         9920624    3871768   5533064  42% /
				if (tok.countTokens() != 1 || line3 == null) {
					throw new IOException("Command line 'df' did not return data as " +
							"expected for path '" + path + "'- check path is valid");
				}
				// On a wrapped line, the first token is already the block count, so no filesystem
				// token is skipped.
				line3 = line3.trim();
				tok = new StringTokenizer(line3, " ");
			} else {
		        tok.nextToken(); // Ignore Filesystem
		    }
		    tok.nextToken(); // Ignore 1K-blocks
		    tok.nextToken(); // Ignore Used
		    String freeSpace = tok.nextToken();
		    long l;
			try {
				l=Long.parseLong(freeSpace);
	        } catch (NumberFormatException ex) {
	        	throw new IOException("Command line 'df' did not return numeric data as " +
	        			"expected for path '" + path + "'- check path is valid");
	        }
			// A negative count is reported as an IOException.
			if (l < 0) {
				throw new IOException("Command line 'df' did not find free space in response " +
						"for path '" + path + "'- check path is valid");
			}
			return l;
	    } finally {
	    	br.close();
	    }
	}

	private static final int OTHER = 0;
	private static final int WINDOWS = 1;
	private static final int UNIX = 2;
	/**
	 * Assigned only in the static initializer below; it holds OTHER, WINDOWS or UNIX.
	 */
	private static final int OS;
	/**
	 * Holds the current time units for size.
	 */
	private static final long G = 1024L * 1024L *1024L; // 1024 is B to K , then K to M, then M to G  
	private static final long M = 1024L * 1024L;
	private static final long K = 1024L;
	
	/**
	 * Integer division truncates and the bounds are strict: 1024 gives "1024B", 1536 gives "1K",
	 * and 3.5 GiB gives "3G".
	 */
	public static  String size2str(long size){
		
		String u = "B";
		long s = size;
		if(size > G){
			s = size / G;
			u = "G";
		}else if (size > M){
			s = size / M;
			u = "M";
		}else if(size > K){
			s = size / K;
			u = "K";
		}
		return  s + u;
		
	}
	
    static {
    	// Any other os.name, or a failure while reading it, leaves OTHER (0). "Mac OS X" counts as
    	// UNIX.
    	int os = 0;
    	try {
	        String osName = System.getProperty("os.name").toLowerCase();
	        if (osName.indexOf("windows") >= 0) {
	        	os = WINDOWS;
	        } else if (osName.indexOf("linux") >= 0 ||
	                osName.indexOf("sun os") != -1 || osName.indexOf("sunos") != -1 || osName.indexOf("solaris") != -1 ||
	                osName.indexOf("mpe/ix") != -1 || osName.indexOf("hp-ux") != -1 || osName.indexOf("aix") != -1 ||
	                osName.indexOf("freebsd") != -1 || osName.indexOf("irix") != -1 || osName.indexOf("digital unix") != -1 ||
	                osName.indexOf("unix") != -1 || osName.indexOf("mac os x") >= 0) {
	            os = UNIX;
	        }
    	} catch(Exception e){
    	}
        OS = os;

    }
    
    /**
	 * 拼凑文件字符串,如配置文件可能是全路径，也可能是相对WebApp的路径
	 * @param contextPath WebApp的路径
	 * @param path 路径
	 * @return
	 */
	public static String getFile(final String contextPath, String path) {
		if (path == null) {
			return null;
		} else if (path.length() >= 2 && path.charAt(1) == ':' ) {
			return path;
		}else{
			if( path.startsWith("/")){
				// On Windows, a rooted path takes the drive from contextPath: "D:/web" with
				// "/conf/a.xml" gives "D:/conf/a.xml".
				if(OS == WINDOWS){
					return contextPath.substring(0,2) + path;
				}
				return path;
			}
			// Any other path is joined to contextPath: "web" with "a.xml" gives "web/a.xml".
			return contextPath + "/" + path;
		}
	}
	
	/**
	 * 通过一系列目录找到实际文件
	 * @param file 文件
	 * @param dirs 多个目录
	 * @return
	 */
	public static String findFile(String file, String[] dirs) {
		// Directories are tried in array order, and the first one under which the file exists
		// wins. Its canonical path is returned, or the absolute path if canonicalising fails; null
		// if none match.
		String name = null;
		for (String d : dirs) {
			name = getFile(d, file);
			if (name != null) {
				File f = new File(name);
				if (f.exists()) {
					try {
						return f.getCanonicalPath();
					} catch (IOException e) {
						return f.getAbsolutePath();
					}
				}
			}
		}
		return null;
	}

	public static String getFullPath(String filepath) {
		String fullpath = null;
		File file = new File(filepath);
		try {
			// Canonicalising can fail with an IOException; the absolute path is then the fallback.
			fullpath = file.getCanonicalPath();
		} catch (IOException e) {
			fullpath = file.getAbsolutePath();
		}
		return fullpath;
	}
	
	public static File checkFile(String file){
		File f = new File(file);
		// Throws RuntimeException unless the path exists and is a plain file.
		if(!f.exists()) throw new RuntimeException("文件" + file + "不存在！" );
		if(!f.isFile()) throw new RuntimeException("文件" + file + "不是有效的文件！" );
		return f;
	}
	
	public static File checkDir(String file){
		File f = new File(file);
		if(!f.exists()) throw new RuntimeException("文件" + file + "不存在！" );
		// Throws RuntimeException unless the path exists and is a directory.
		if(!f.isDirectory()) throw new RuntimeException("文件" + file + "不是有效的目录！" );
		return f;
	}
	
	public static String getFileName(String path){
		path = path.replace('\\', '/');
		// "a\b/c.txt" gives "c.txt"; a trailing slash gives "".
		int i= path.lastIndexOf('/');
		if(i>=0)path = path.substring(i+1);
		return path;
	}
	
	public static File sureEmptyDir(final String dir){
		File f = new File(dir);
		// Removes whatever is at dir and then recreates it as a directory. Entries that delete
		// could not remove stay behind, and the mkdirs result is ignored.
		delete(f);
		 f.mkdirs();
		 return f;
	}
	
	public static boolean renameTo(String srcFilePath, String destfilePath) {
		File src = new File(srcFilePath);
		File dest = new File(destfilePath);
		// File.renameTo may fail when dest exists; only then, and only while the source is there,
		// is the old dest removed and the rename tried again, so a missing source keeps dest.
		boolean rs = src.renameTo(dest);
		if (!rs && src.exists() && dest.delete())
			rs = src.renameTo(dest);
		return rs;
	}
	
	
	/**
	 * 从绝对路径中获得相对路径
	 * 
	 * @param path
	 *            当前 路径
	 * @param absolutePath
	 *            文件路径
	 * @return 相对路径
	 */
	public static String getRelativePath(String path, String absolutePath) {
		// Double backslashes are replaced before single ones, so each pair becomes one slash.
		path = path.replace("\\\\", "/");
		absolutePath = absolutePath.replace("\\\\", "/");
		path = path.replace("\\", "/");
		absolutePath = absolutePath.replace("\\", "/");
		String prefix = "";
		String sf[] = path.split("/");
		String sl[] = absolutePath.split("/");
		int i, j, minLength;
		if (sf.length < sl.length) {
			minLength = sf.length;
		} else {
			minLength = sl.length;
		}
		// i ends at the count of equal leading segments. The last segment of path is treated as a
		// file name, so one "../" is added per remaining directory. For path "a/b/c.txt" and
		// absolutePath "a/d/e.png", i = 1 and the result is "../d/e.png".
		for (i = 0; i < minLength; i++) {
			if (!sf[i].equals(sl[i])) {
				break;
			}
		}
		for (j = i; j < sf.length - 1; j++) {
			prefix += "../";
		}
		for (int k = i; k < sl.length - 1; k++) {
			prefix = prefix + sl[k] + "/";
		}

		prefix = prefix + sl[sl.length - 1];
		return prefix;
	}
	
	/**
	 * Fills the given map in place through the recursion, or a new one if data is null. Each key
	 * is the file's path with its first start characters removed; a start of the root path's
	 * length plus one gives keys relative to the root. A value is null when readFile fails.
	 */
	public static HashMap<String, byte[]> readFiles(File f, int start, HashMap<String, byte[]> data) {
		if (data == null) {
			data = new HashMap<String, byte[]>();
		}
		if ( f.isDirectory()) {
			File[] files =  f.listFiles();
			for(File file:files){
				readFiles(file, start, data);
			}
 		} else {
 			data.put( f.getPath().substring(start), readFile(f));
		}
		return data;
	}
	
	public static HashMap<String, byte[]> read(File f, HashMap<String, byte[]> data, String parent) {
		if (data == null) {
			data = new HashMap<String, byte[]>();
		}
		String name = f.getName();
		// Hidden or dot-named entries, including f itself, are skipped entirely.
		if(f.isHidden() || name.startsWith(".")){
			
		}else{
			if (f.isDirectory()) {
				File[] files =  f.listFiles();
				for(File file:files){
					name = getFileName(file.getAbsolutePath());
					// Keys are slash-joined names below the first call's f. With parent "", the
					// file root/sub/x.txt gets the key "sub/x.txt".
					if(parent.length() > 0 )name = parent + "/" + name;
					read(file, data, name);
				}
	 		} else {
	 			data.put( parent, readFile(f));
			}
		}
		return data;
	}
	
	public static File getCanonicalFile(String f) {
		File file = new File(f);
		try {
			// Falls back to the absolute file when canonicalising throws.
			file = file.getCanonicalFile();
		} catch (IOException e) {
			file = file.getAbsoluteFile();
		}
		return file;		
	}
	
	public static File getCanonicalFile(File f) {
		try {
			f = f.getCanonicalFile();
		} catch (IOException e) {
			f = f.getAbsoluteFile();
		}
		return f;		
	}
	
	
	/** 从指定位置读取指定长度的数据 **/
	public static byte[] readFile(File rf, long off, int size) {

		try {
			// Reads exactly size bytes from offset off. readFully throws EOFException if the file
			// ends first, and that, like a negative size or offset, is caught and returns null.
			// The inner finally closes the file on both paths.
			final RandomAccessFile file = new RandomAccessFile(rf, "r");
			try {
				byte[] data;
				file.seek(off);
				data = new byte[size];
				file.readFully(data);
				return data;
			} finally {
				file.close();
			}
		} catch (Exception ex) {
			return null;
		}
	}
	
	public static byte[] readFile(String file, long off, int size) {
		return readFile(new File(file), off, size);
	}
}
