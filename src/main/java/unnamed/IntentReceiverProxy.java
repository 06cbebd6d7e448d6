/*
 * Binder receiver that stands in for another IIntentReceiver. On each broadcast it unwraps the
 * real intent from a proxy broadcast record and forwards it to the wrapped receiver if that
 * receiver's binder still answers. It then reports through reflection to the activity manager's
 * default instance that this receiver has finished. The finish call is made whether or not
 * delivery happened.
 */
package unnamed;

import android.content.IIntentReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.zenvolix.lib.client.proxy.record.ProxyBroadcastRecord;
import com.zenvolix.lib.utils.compat.BuildCompat;
import com.zenvolix.mirror.android.app.IActivityManagerContext;
import com.zenvolix.mirror.android.content.IIntentReceiverContext;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import top.niunaijun.blackreflection.BlackReflection;
import top.niunaijun.blackreflection.utils.ClassUtil;

public final class IntentReceiverProxy extends IIntentReceiver.Stub {
    @NotNull
    public static final Companion Companion = new Companion();
    @NotNull
    public final IIntentReceiver receiver;
    @NotNull
    public static final Map<IBinder, IntentReceiverProxy> proxies = new HashMap<>();

    public IntentReceiverProxy(IIntentReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void performReceive(@NotNull Intent intent, int resultCode, @Nullable String data, @Nullable Bundle extras, boolean ordered, boolean sticky, int sendingUser) {
        try {
            ProxyBroadcastRecord record = ProxyBroadcastRecord.Companion.create(intent);
            // Falls back to the delivered intent when the record holds no wrapped intent.
            Intent mIntent = record.getMIntent() != null ? record.getMIntent() : intent;
            // A receiver whose binder does not answer a ping is skipped, but finishReceiver below
            // still runs.
            if (this.receiver.asBinder().pingBinder()) {
                BlackReflection.create(IIntentReceiverContext.class, this.receiver, false).performReceive(mIntent, resultCode, data, extras, ordered, sticky, sendingUser);
            }
            Method method = ReflectUtils.findMethod(ClassUtil.classReady(IActivityManagerContext.class), "finishReceiver");
            method.setAccessible(true);
            // The finishReceiver argument list depends on BuildCompat.isM: six arguments ending
            // with the intent flags when it is true, five otherwise. Both pass this proxy's binder
            // first and FALSE as the fifth argument.
            if (BuildCompat.isM()) {
                ActivityManagerMirror mirror = ActivityManagerMirror.get();
                Object defaultManager = mirror.getDefault();
                Object[] args = new Object[6];
                args[0] = asBinder();
                args[1] = Integer.valueOf(resultCode);
                args[2] = data;
                args[3] = extras;
                args[4] = Boolean.FALSE;
                args[5] = Integer.valueOf(intent.getFlags());
                method.invoke(defaultManager, args);
                return;
            }
            Object defaultManager = ActivityManagerMirror.get().getDefault();
            Object[] args = new Object[5];
            args[0] = asBinder();
            args[1] = Integer.valueOf(resultCode);
            args[2] = data;
            args[3] = extras;
            args[4] = Boolean.FALSE;
            method.invoke(defaultManager, args);
        } catch (Throwable t) {
            // Any failure, including reflection errors, is rethrown unchanged as if it were
            // unchecked.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
    }
}
