/*
 * Buffers timestamped log lines in a static list, and on flush appends them to a per-day file in
 * the "log" folder under the session root. Both methods are synchronized on the class. Both return
 * at once when AppConfig.logDisabled is set, so nothing is then buffered or written.
 */
package unnamed;

import com.belvilor.android.framework.session.Session;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileLogger {
	
	private static List<String> logBuffer = new ArrayList<String>();

	public static synchronized void log(String msg) {
		if(AppConfig.logDisabled) {
			return;
		}
		if(logBuffer == null) {
			logBuffer = new ArrayList<String>();
		}
		// Each entry also goes to Logger at once; the buffer keeps growing until flush clears it.
		logBuffer.add(TimeFormatter.formatDateTime(System.currentTimeMillis()) + ":" + msg + "\n");
		Logger.log(msg);
	}
	
	public static synchronized void flush() {
		if(AppConfig.logDisabled) {
			return;
		}
		// The file is named by the current day as yyyy-MM-dd plus ".log" and is opened in append
		// mode, so several flushes on one day add to the same file.
		String fileName = TimeFormatter.format(System.currentTimeMillis(), "yyyy-MM-dd") + ".log";
		File file = new File(Session.getInstance().getRootPath() + File.separator + "log");
		if(!file.exists()) {
			file.mkdirs();
		}
		file = new File(file, fileName);
		try {
			if(!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(file, true);
			StringBuilder sb = new StringBuilder();
			// An empty buffer still writes a placeholder line.
			if(ListUtils.isEmpty(logBuffer)) {
				logBuffer = new ArrayList<String>();
				logBuffer.add("the log is empty");
			}
			for(String log : logBuffer) {
				sb.append(log);
			}
			out.write(sb.toString().getBytes("UTF-8"));
			out.flush();
			out.close();
			// The buffer is cleared only after a successful write. On an IOException the lines
			// stay and are written on the next flush.
			logBuffer.clear();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
