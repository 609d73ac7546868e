/*
 * Stores analytics events persistently and uploads them in batches. logEvent saves each event with
 * a type and the channel from deviceInfo. Once the store holds BATCH_SIZE entries, a flush is
 * queued on a single-thread executor, so uploads run one at a time, off the caller's thread. flush
 * joins the info of every stored event with ';', posts it together with deviceInfo.getParams(),
 * and deletes those events only when the upload succeeds. setDeviceInfo must be called before any
 * flush, because flush calls deviceInfo.getParams() without a null check.
 */
package unnamed;

import com.belvilor.android.framework.store.model.Event;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventLogger {
	private static char SEPARATOR = ';';
	private static int BATCH_SIZE = 20;
	
	private CommonParams deviceInfo;
	private EventStore eventStore = new EventStore();
	private EventUploader uploader = new EventUploader();
	
	protected EventLogger() {
	}
	
	private static EventLogger instance;
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	
	public static EventLogger getInstance() {
		if (instance == null) {
			instance = new EventLogger();
		}
		return instance;
	}

	public CommonParams getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(CommonParams deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public EventStore getEventStore() {
		return eventStore;
	}

	public void setEventStore(EventStore eventStore) {
		this.eventStore = eventStore;
	}

	public EventUploader getUploader() {
		return uploader;
	}

	public void setUploader(EventUploader uploader) {
		this.uploader = uploader;
	}

	private String joinEvents(String... events) {
		if (events == null || events.length == 0) {
			return "";
		}
		
		StringBuilder sb = new StringBuilder(events[0]);
		
		for (String item : events) {
			sb.append(",").append(item);
		}
		
		return sb.toString();
	}
	
	/**
	 * 以"ps"类型记录事件
	 */
	public void logEvent(String[] events) {
		logEvent("ps", events);
	}

	public void logEvent(String type,  String... events) {
		if (!AppConfig.loggingEnabled) {
			return;
		}
		
		String channel = "";
		// Without deviceInfo, events are stored with an empty channel.
		if (deviceInfo != null) {
			channel = deviceInfo.getChannel();
		}
		Event event = new Event(type, channel, events);
		
		// addEvent returns the total stored count, so once the store reaches 20, each further
		// event queues another flush until an upload empties it; if the flush queued by the 20th
		// event fails, the 21st queues another.
		if (eventStore.addEvent(event) >= BATCH_SIZE) {
			executor.submit(new Runnable() {

				@Override
				public void run() {
					flush();
				}
			});
		}
	}
	
	/**
	 * 异步上报已缓存的事件
	 */
	public void flushAsync() {
		if (!AppConfig.loggingEnabled) {
			return;
		}
		executor.submit(new Runnable() {

			@Override
			public void run() {
				flush();
			}
		});
	}

	/**
	 * 批量上报事件,成功后删除已上报的事件
	 */
	protected void flush() {
		List<Event> list = eventStore.getAllEvents();

		if (!ListUtils.isEmpty(list)) {
			// Events are joined in store order; for example, infos "x" and "y" become "x;y".
			StringBuilder sb = new StringBuilder(list.get(0).getInfo());

			for (int i = 1, count = list.size(); i < count; i++) {
				sb.append(SEPARATOR).append(list.get(i).getInfo());
			}
			if (uploader.postEvents(deviceInfo.getParams(), sb.toString())) {
				// Only the events read at the start are removed, so events added during the upload
				// stay for the next flush.
				eventStore.removeEvents(list);
			}
		}
	}
	
}
