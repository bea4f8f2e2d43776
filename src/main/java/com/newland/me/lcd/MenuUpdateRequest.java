/*
 * Builds a command that sends a whole menu tree to the device, along with a MAC key index, a
 * random value and a MAC. The constructor first walks the tree depth first through addMenu, which
 * records every non-root node in container and in the eCode map. Only then are the node count and
 * the serialized payload worked out from that list, so this order must be kept. serializeMenu
 * turns each recorded node into a record of level, child flag, name length, GBK name and eCode.
 * getMenuMap hands out a copy of the eCode map.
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

@CommandEntity(code = {-95, 16}, responseClass = MenuMeta.class)
public class MenuUpdateRequest extends AbstractCommand {

    private static final int HASNOCHILD = 0;
    private static final int HASCHILD = 1;
    // Non-root nodes in depth-first pre-order, each parent ahead of its children. This order is
    // also the record order of the payload.
    private List container = new ArrayList();
    // Maps each node's eCode to its Menu. If an eCode repeats, only the last node added is kept.
    private HashMap menucontext = new HashMap();
    @InstructionField(description = "超时时间", index = 0, maxLength = 1, fixedLength = 1, codec = IntFieldCodec.class)
    private int timeout;
    @InstructionField(description = "菜单个数", index = 1, maxLength = 1, fixedLength = 1, codec = IntFieldCodec.class)
    private int menuNum;
    // Variable length, up to 1024 bytes; serializeMenu fills it from the container.
    @InstructionField(description = "菜单包", index = 2, maxLength = 1024, codec = BytesCodec.class)
    private byte[] menuPayload;
    @InstructionField(description = "MAC密钥索引", index = 3, maxLength = 1, fixedLength = 1, codec = IntFieldCodec.class)
    private int macIndex;
    @InstructionField(description = "mac分散随机数", index = 4, maxLength = 8, codec = BytesCodec.class)
    private byte[] random;
    @InstructionField(description = "菜单mac", index = 5, maxLength = 8, codec = BytesCodec.class)
    private byte[] mac;

    // addMenu must run first, because menuNum is the container size and serializeMenu reads the
    // container. A timeout of 30000 milliseconds becomes 30 seconds, cast to int and sent in one
    // byte.
    public MenuUpdateRequest(MenuRoot menu, int macIndex, byte[] random, byte[]
            mac, long timeout, TimeUnit timeUnit) {
        this.addMenu(new MenuItem(null, menu));
        this.timeout = (int) timeUnit.toSeconds(timeout);
        this.menuNum = this.container.size();
        this.menuPayload = this.serializeMenu();
        this.macIndex = macIndex;
        this.random = random;
        this.mac = mac;
    }

    // Returns a shallow copy, so callers can change the map without touching the internal one, but
    // the Menu values are shared.
    public Map getMenuMap() {
        return (Map) this.menucontext.clone();
    }

    // Each record holds: the level, left-padded with '0' to four digits and packed as BCD; one
    // byte, 1 or 0, for children; the name length in BCD; the GBK name bytes; and the eCode,
    // left-padded with '0' to five characters. For example, level "01" becomes "0001" and eCode
    // "12" becomes "00012". A name over 20 GBK bytes or an eCode over 5 characters stops the build
    // with error -105.
    private byte[] serializeMenu() {
        ByteArrayOutputStream insert = null;
        boolean closeInFinally = false;

        byte[] result;
        try {
            closeInFinally = true;
            insert = new ByteArrayOutputStream();
            Iterator connection = this.container.iterator();

            MenuItem next;
            while(connection.hasNext()) {
                next = (MenuItem)connection.next();
                insert.write(ISOUtils.str2bcd(ISOUtils.padleft(next.level, 4, '0'), true));
                insert.write(next.hasChildren?1:0);
                Object connection1 = null;

                byte[] bytes;
                try {
                    // The length limit applies to the encoded GBK bytes, and a Chinese character
                    // takes two of them, so at most ten such characters fit.
                    bytes = next.menuName.getBytes("GBK");
                } catch (UnsupportedEncodingException e) {
                    throw new DeviceRTException(-100, "not support GBK?", e);
                }

                if(bytes.length > 20) {
                    throw new DeviceRTException(-105, "conotent length should be below to 20!" + bytes.length);
                }

                insert.write(ISOUtils.intToBCD(bytes.length, 4, true));
                insert.write(bytes);
                if(next.eCode.length() > 5) {
                    throw new DeviceRTException(-105, "eCode length be below to 5!" + next.eCode.length());
                }

                // The eCode limit counts characters, while the padded text is encoded with the
                // platform default charset.
                insert.write(ISOUtils.padleft(next.eCode, 5, '0').getBytes());
            }

            result = insert.toByteArray();
            closeInFinally = false;
        } catch (DeviceRTException e) {
            throw e;
        } catch (Exception e) {
            throw new DeviceRTException(-105, "failed to serialze menu!", e);
        } finally {
            // closeInFinally is still true only when the try block failed. The stream is therefore
            // closed here on error and below on success.
            if(closeInFinally) {
                if(insert != null) {
                    try {
                        insert.close();
                    } catch (IOException ignored) {
                        ;
                    }
                }

            }
        }

        if(insert != null) {
            try {
                insert.close();
            } catch (IOException ignored) {
                ;
            }
        }

        return result;
    }

    // A recursive pre-order walk. The root itself is never recorded, but each of its descendants
    // is, with a level built from its parent's.
    private void addMenu(MenuItem menu) {
        if(!menu.menu.isRoot()) {
            this.container.add(menu);
            this.menucontext.put(menu.menu.getECode(), menu.menu);
        }

        if(menu.hasChildren) {
            List childs = menu.menu.getSubMenu();
            int index = 0;

            // a child's level is its parent's level followed by its position, counted from 0
            for(Iterator iterator = childs.iterator(); iterator.hasNext(); ++index) {
                Menu child = (Menu)iterator.next();
                // For example, the root's third child gets "2", and that child's first child gets
                // "20".
                String level = (menu.level == null?"":menu.level) + index;
                this.addMenu(new MenuItem(level, child));
            }
        }

    }
}
