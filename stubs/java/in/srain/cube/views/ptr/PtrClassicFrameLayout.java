/**
 * Stand-in for ultra-ptr's PtrClassicFrameLayout: a PtrFrameLayout with a text header that shows
 * the pull state and, when a relate object is set, the time of the last completed refresh for that
 * object's class (kept in memory for the process).
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    /**
     * Lives only as long as the process; the library saves these times in SharedPreferences, so
     * they outlast a restart.
     */
    private static final Map<String, Long> LAST_UPDATE_TIMES = new HashMap<>();

    private final TextView mHeader;
    private String mLastUpdateKey;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                context.getResources().getDisplayMetrics());
        mHeader.setPadding(0, padding, 0, padding);
        setHeaderView(mHeader);
        onStatusChanged(STATUS_PULL);
    }

    /** The last-update time shown in the header is kept per class of this object. */
    public void setLastUpdateTimeRelateObject(Object object) {
        mLastUpdateKey = object.getClass().getName();
        onStatusChanged(STATUS_PULL);
    }

    @Override
    protected void onStatusChanged(int status) {
        String text;
        switch (status) {
            case STATUS_RELEASE:
                text = "释放立即刷新";
                break;
            case STATUS_REFRESHING:
                text = "正在刷新...";
                break;
            case STATUS_COMPLETE:
                text = "刷新完成";
                if (mLastUpdateKey != null) {
                    LAST_UPDATE_TIMES.put(mLastUpdateKey, System.currentTimeMillis());
                }
                break;
            default:
                text = "下拉刷新";
                break;
        }
        Long last = mLastUpdateKey == null ? null : LAST_UPDATE_TIMES.get(mLastUpdateKey);
        if (last != null) {
            // Always an absolute month-day time, where the library shows seconds, minutes or hours
            // ago for recent refreshes.
            text += "\n上次更新: " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(last));
        }
        mHeader.setText(text);
    }
}
