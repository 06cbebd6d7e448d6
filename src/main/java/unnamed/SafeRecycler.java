package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Util;

/**
 * Utility Class to safely and efficiently recycle recyclables.
 */
public class SafeRecycler {
  public final Handler handler = new Handler(Looper.getMainLooper(), new RecycleCallback());
  public boolean recycling;

  /**
   * Recycles the recyclable, posting it to the main thread handler if a recycle is already running.
   *
   * @param recyclable The recyclable to recycle
   */
  public void recycle(Resource<?> recyclable) {
    Util.assertMainThread();

    if (recycling) {
      handler.obtainMessage(1, recyclable).sendToTarget();
    } else {
      recycling = true;
      recyclable.recycle();
      recycling = false;
    }
  }

  public static final class RecycleCallback implements Handler.Callback {

    @Override
    public boolean handleMessage(Message message) {
      // Only message code 1, as posted by recycle, is handled; other messages are passed on.
      if (message.what == 1) {
        Resource<?> resource = (Resource<?>) message.obj;
        resource.recycle();
        return true;
      }

      return false;
    }
  }
}
