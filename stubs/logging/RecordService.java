// Stand-in for the Alibaba face SDK's event recorder (not served): writes each event to Android's log.
package logging;

import android.util.Log;

public class RecordService {

    private static final RecordService INSTANCE = new RecordService();

    public static RecordService getInstance() {
        return INSTANCE;
    }

    public void recordEvent(RecordLevel level, String event) {
        Log.i("RecordService", level + " " + event);
    }
}
