/*
 * Builds the draw-point command. The constructor copies the point's coordinates into two fields,
 * sent X first (index 0) and then Y (index 1), each as two fixed bytes through CoordinateCodec.
 */
package com.newland.me.lcd;

import com.newland.me.module.serializer.CoordinateCodec;
import com.newland.mtype.module.common.lcd.Point;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.protocol.InstructionField;

/**
 * 画点命令
 *
 */
@CommandEntity(code = {-95, 4}, responseClass = PointMeta.class)
public class DrawPoint extends AbstractCommand {

    @InstructionField(description = "X坐标", index = 0, maxLength = 2, fixedLength = 2, codec = CoordinateCodec.class)
    private int x;

    @InstructionField(description = "Y坐标", index = 1, maxLength = 2, fixedLength = 2, codec = CoordinateCodec.class)
    private int y;

    // The coordinates are copied as ints, so later changes to the Point object do not change x and
    // y.
    public DrawPoint(Point point) {
    	this.x = point.getX();
    	this.y = point.getY();
    }
}
