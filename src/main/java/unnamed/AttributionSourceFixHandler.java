/*
 * Wraps a forwarded binder call so that any argument whose exact class is the one
 * ClassUtil.classReady returns for AttributionSourceContext is first passed to
 * FIContentProvider.fixAttributionSourceState with the host uid from FCore.getHostUid1. The call
 * then goes on to mCaller with the same arguments.
 */
package unnamed;

import com.zenvolix.lib.FCore;
import com.zenvolix.lib.system.binder.FInvocationHandler;
import com.zenvolix.lib.system.proxy.content.FIContentProvider;
import com.zenvolix.mirror.android.content.AttributionSourceContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import top.niunaijun.blackreflection.utils.ClassUtil;

public class AttributionSourceFixHandler extends FInvocationHandler {
    public AttributionSourceFixHandler(UserSpace userSpace) {
    }

    @Override
    public Object invoke(UserSpace userSpace, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        if(args != null){
            for(Object item: args){
                // This is an exact class match, so subclasses are not adjusted.
                if(item!=null&& item.getClass()== ClassUtil.classReady(AttributionSourceContext.class)){
                    FIContentProvider.fixAttributionSourceState(item, FCore.getHostUid1());
                }
            }
        }
        return method.invoke(mCaller, args);
    }
}
