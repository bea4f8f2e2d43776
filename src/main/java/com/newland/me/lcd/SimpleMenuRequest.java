/*
 * Builds the command that shows a menu tree on the device and reads the pressed key back as
 * MenuKeyResult. The constructor flattens the tree depth first through addMenu, which keeps every
 * non-root node in container and in the eCode map. It then works out the node count and the
 * payload from that list, so the flattening has to come first. Unlike MenuUpdateRequest, levels
 * count from 1 and are right-padded, and no MAC fields are sent.
 */
package com.newland.me.lcd;

import com.newland.me.module.serializer.BytesCodec;
import com.newland.me.module.serializer.IntFieldCodec;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.module.common.lcd.menu.Menu;
import com.newland.mtype.module.common.lcd.menu.MenuRoot;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.protocol.InstructionField;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 简单显示菜单命令
 *
 */
@CommandEntity(code = {-95, 15}, responseClass = MenuKeyResult.class)
public class SimpleMenuRequest extends AbstractCommand {

    private static final int HASNOCHILD = 0;
    private static final int HASCHILD = 1;
    @InstructionField(description = "超时时间", index = 0, maxLength = 1, fixedLength = 1, codec = IntFieldCodec.class)
    private int timeout;
    @InstructionField(description = "菜单个数", index = 1, maxLength = 1, fixedLength = 1, codec = IntFieldCodec.class)
    private int menuNum;
    // Variable length, up to 1024 bytes; serializeMenu fills it once.
    @InstructionField(description = "菜单包", index = 2, maxLength = 1024, codec = BytesCodec.class)
    private byte[] menuPayload;

    // Non-root nodes in depth-first pre-order; each entry becomes one payload record, in this
    // order.
    private List container = new ArrayList();
    // Maps each eCode to its Menu. If an eCode repeats, only the last node is kept.
    private HashMap menucontext = new HashMap();

    // The timeout becomes whole seconds cast to int, so 2 minutes gives 120. menuNum is read only
    // after addMenu has filled the container.
    public SimpleMenuRequest(MenuRoot menu, long timeout, TimeUnit timeUnit) {
    	addMenu(new SimpleMenuItem(null, menu));
    	this.timeout = (int) timeUnit.toSeconds(timeout);
        this.menuNum = this.container.size();
        this.menuPayload = this.serializeMenu();
    }

    // Returns a shallow copy: the map can be changed freely, but the Menu values are shared with
    // this request.
    public Map getMenuMap() {
        return (Map) this.menucontext.clone();
    }

    // Each record holds: the level, right-padded with '0' to four digits and packed as BCD; a 1 or
    // 0 byte for children; the name length in BCD; the GBK name; and the eCode, left-padded with
    // '0' to five characters. For example, level "12" becomes "1200" and eCode "7" becomes
    // "00007". A name over 20 GBK bytes or an eCode over 5 characters stops the build with -105.
    private byte[] serializeMenu() {
        ByteArrayOutputStream insert = null;
        boolean closeInFinally = false;

        byte[] result;
        try {
        	closeInFinally = true;
            insert = new ByteArrayOutputStream();
            Iterator connection = this.container.iterator();

            SimpleMenuItem next;
            while (connection.hasNext()) {
                next = (SimpleMenuItem) connection.next();
                insert.write(ISOUtils.str2bcd(ISOUtils.padright(next.level, 4, '0'), true));
                insert.write(next.hasChildren ? 1 : 0);
                Object connection1 = null;

                byte[] bytes;
                try {
                    bytes = next.menuName.getBytes("GBK");
                } catch (UnsupportedEncodingException e) {
                    throw new DeviceRTException(-100, "not support GBK?", e);
                }

                if (bytes.length > 20) {
                    throw new DeviceRTException(-105, "conotent length should be below to 20!" + bytes.length);
                }

                insert.write(ISOUtils.intToBCD(bytes.length, 4, true));
                insert.write(bytes);
                if (next.eCode.length() > 5) {
                    throw new DeviceRTException(-105, "eCode length be below to 5!" + next.eCode.length());
                }

                insert.write(ISOUtils.padleft(next.eCode, 5, '0').getBytes());
            }

            result = insert.toByteArray();
            closeInFinally = false;
        } catch (DeviceRTException e) {
            throw e;
        } catch (Exception e) {
            throw new DeviceRTException(-105, "failed to serialze menu!", e);
        } finally {
            // The flag is still true only if the try block failed, so the stream is closed here on
            // error and below on success.
            if (closeInFinally) {
                if (insert != null) {
                    try {
                        insert.close();
                    } catch (IOException ignored) {
                        ;
                    }
                }

            }
        }

        if (insert != null) {
            try {
                insert.close();
            } catch (IOException ignored) {
                ;
            }
        }

        return result;
    }

    // A recursive pre-order walk. The root is skipped, but each descendant is recorded with a
    // level built from its parent's.
    private void addMenu(SimpleMenuItem menu) {
        if (!menu.menu.isRoot()) {
        	this.container.add(menu);
        	this.menucontext.put(menu.menu.getECode(), menu.menu);
        }

        if (menu.hasChildren) {
            List childs = menu.menu.getSubMenu();
            int index = 1;

            // a child's level is its parent's level followed by its position, counted from 1
            for (Iterator iterator = childs.iterator(); iterator.hasNext(); ++index) {
                Menu child = (Menu) iterator.next();
                // For example, the first top-level item gets "1", and its second child gets "12".
                String level = (menu.level == null ? "" : menu.level) + index;
                this.addMenu(new SimpleMenuItem(level, child));
            }
        }

    }
}
