/*
 * Renders single table cells through each view transformer and checks the attributes set, chiefly
 * VALUE. A cell is built from a view name, an optional servlet request, a column, the raw value,
 * and the row's associated values, which some transformers read for other columns.
 */
package com.me.smp.common.view.transformers;

import com.adventnet.client.components.web.TransformerContext;
import com.adventnet.client.view.web.ViewContext;
import com.adventnet.sym.webclient.common.transformer.NewViewRolecheckerTransformer;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class TransformersTest {

    /**
     * Runs renderCell and returns what it rendered; the column name fills both name arguments of
     * the context.
     */
    private static Map<String, Object> render(NewViewRolecheckerTransformer transformer, String view, HttpServletRequest request,
                                              String column, Object value, Map<String, Object> associated) throws Exception {
        TransformerContext cell = new TransformerContext(new ViewContext(view, request), column, column, value, associated);
        transformer.renderCell(cell);
        return cell.getRenderedAttributes();
    }

    /**
     * Shortcut for cells that need no request and no other columns.
     */
    private static Object value(NewViewRolecheckerTransformer transformer, String view, String column, Object value) throws Exception {
        return render(transformer, view, null, column, value, Map.of()).get("VALUE");
    }

    @Test
    public void customGroupCategoryNames() throws Exception {
        CustomGroupTransformer transformer = new CustomGroupTransformer();
        // Category numbers become names and a non-number becomes "--". Columns other than
        // GROUP_CATEGORY pass through unchanged.
        assertEquals("Dynamic Group", value(transformer, "CGView", "CustomGroup.GROUP_CATEGORY", 2));
        assertEquals("All Computers Group", value(transformer, "CGView", "CustomGroup.GROUP_CATEGORY", 10));
        assertEquals("--", value(transformer, "CGView", "CustomGroup.GROUP_CATEGORY", "abc"));
        assertEquals(7, value(transformer, "CGView", "CustomGroup.NAME", 7));
    }

    @Test
    public void fileSizesInDecimalUnits() throws Exception {
        FileSizeTransformer transformer = new FileSizeTransformer();
        // Sizes use powers of 1000: 1500 is 1.5 KB and 2250000 is 2.25 MB. Zero reads as 0 Byte
        // and null as "--".
        assertEquals("1.5 KB", value(transformer, "FileView", "SIZE", 1500L));
        assertEquals("2.25 MB", value(transformer, "FileView", "SIZE", 2250000L));
        assertEquals("0 Byte", value(transformer, "FileView", "SIZE", 0L));
        assertEquals("--", value(transformer, "FileView", "SIZE", null));
    }

    @Test
    public void integerFlags() throws Exception {
        IntegerToBooleanTransformer transformer = new IntegerToBooleanTransformer();
        // IS_DIRECTORY maps 1 to TRUE and 0 to FALSE. IS_BLOCKED instead sets a prefix text and
        // style, and null reads as Allowed.
        assertEquals(Boolean.TRUE, value(transformer, "AuditView", "FileAuditOperation.IS_DIRECTORY", 1));
        assertEquals(Boolean.FALSE, value(transformer, "AuditView", "FileAuditOperation.IS_DIRECTORY", 0));
        Map<String, Object> blocked = render(transformer, "AuditView", null, "DeviceAudit.IS_BLOCKED", 1, Map.of());
        assertEquals("Blocked", blocked.get("PREFIX_TEXT"));
        assertEquals("smp-status--blocked", blocked.get("PREFIX_TEXT_CSS"));
        assertEquals("Allowed", render(transformer, "AuditView", null, "DeviceAudit.IS_BLOCKED", null, Map.of()).get("PREFIX_TEXT"));
    }

    @Test
    public void resourceNamesOnlyInTemporaryAccessViews() throws Exception {
        ResourceNameTransformer transformer = new ResourceNameTransformer();
        // Only the two temporary access views show names, with All Users Group shown as All users.
        // Any other view, or a null name, gives "--".
        assertEquals("All users", value(transformer, "TempAccessStatusReport", "UR.NAME", "All Users Group"));
        assertEquals("Finance", value(transformer, "TemporaryAccessPolicyListView", "UR.NAME", "Finance"));
        assertEquals("--", value(transformer, "OtherView", "UR.NAME", "All Users Group"));
        assertEquals("--", value(transformer, "TempAccessStatusReport", "UR.NAME", null));
    }

    @Test
    public void statusActionShownOnlyWithAWriteRole() throws Exception {
        RoleTransformer transformer = new RoleTransformer();
        // ScheduleReportView keeps the action only with DataEncryption_Write and removes VALUE
        // otherwise. Other views keep it whatever the roles.
        assertEquals("Edit", render(transformer, "ScheduleReportView", request("DataEncryption_Write"), "STATUS_ACTION", "Edit", Map.of()).get("VALUE"));
        assertFalse(render(transformer, "ScheduleReportView", request("DataEncryption_Read"), "STATUS_ACTION", "Edit", Map.of()).containsKey("VALUE"));
        assertEquals("Edit", render(transformer, "OtherView", request(), "STATUS_ACTION", "Edit", Map.of()).get("VALUE"));
    }

    private static HttpServletRequest request(String... roles) {
        // Every proxied call answers whether its first argument is one of the roles, which fits
        // isUserInRole. Set.of rejects a repeated role.
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(), new Class<?>[]{HttpServletRequest.class},
                (proxy, method, args) -> Set.of(roles).contains(args[0]));
    }

    @Test
    public void remainingTemporaryAccessTime() throws Exception {
        TimeToDaysTransformer transformer = new TimeToDaysTransformer();
        long now = System.currentTimeMillis();
        // Type 1 counts DURATION minutes from APPLIED_TIME. 1530 minutes is 1 day 1 h 30 min, and
        // with 30 seconds gone, 29 full minutes remain.
        Map<String, Object> relative = new HashMap<>(Map.of("TempAccessStatus.APPLIED_TIME", now - 30_000L, "TemporaryAccess.DURATION", 1530L));
        assertEquals("01 days, 01 hrs, 29mins", render(transformer, "TempView", null, "DURATION_TYPE", 1, relative).get("VALUE"));
        Map<String, Object> until = Map.of("TemporaryAccess.DURATION_TO", now + 3_725_000L + 500L);
        // Type 2 counts down to DURATION_TO. 3725 seconds ahead is 1 h 2 min 5 s, and the extra
        // 500 ms keeps the seconds at 5. A time already past gives "--".
        assertEquals("01 hrs, 02 mins, 05 secs", render(transformer, "TempView", null, "TemporaryAccess.DURATION_TYPE", 2, until).get("VALUE"));
        assertEquals("--", render(transformer, "TempView", null, "DURATION_TYPE", 2, Map.of("TemporaryAccess.DURATION_TO", now - 1000L)).get("VALUE"));
        // Other columns treat the value as elapsed milliseconds: 90061000 is 1 day, 1 h, 1 min and
        // 1 s, shown without the seconds.
        assertEquals("01 days, 01 hrs, 01mins", value(transformer, "TempView", "ELAPSED", 90_061_000L));
    }
}
