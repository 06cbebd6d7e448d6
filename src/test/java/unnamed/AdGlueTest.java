package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.bykv.vk.openvk.api.proto.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdGlueTest {

    @Test
    public void oaidIsStableAndNeedsAContext() {
        Context context = RuntimeEnvironment.getApplication();
        IdSupplier supplier = new OaidProvider();
        String oaid = supplier.getOaid(context);
        assertNotNull(oaid);
        assertEquals(oaid, supplier.getOaid(context));
        assertNull(supplier.getOaid(null));
    }

    @Test
    public void builtResultAndValuesDoNotFollowTheirBuilder() {
        ValueSetBuilder values = ValueSetBuilder.create().setInt(1, 9);
        ResultBuilder builder = ResultBuilder.create().setCode(3).setValues(values.build());
        Result result = builder.build();
        values.setInt(1, 10);
        builder.setCode(4);
        assertEquals(3, result.code());
        assertFalse(result.isSuccess());
        assertEquals(9, result.values().intValue(1));
        // Without values the result still carries an (empty) set.
        assertEquals(0, ResultBuilder.create().build().values().intValue(1));
    }
}
