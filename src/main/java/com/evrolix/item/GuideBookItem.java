/*
 * Opens the tutorial book screen when the item is used. On the client the call just passes. On the
 * server, for a server player, it opens a screen through an extended factory that builds a
 * GuideBookScreenHandler and writes no opening data, so the buffer sent to the client is empty.
 * Both sides return the held stack with the same pass result.
 */
package com.evrolix.item;

import com.evrolix.screen.guidebook.GuideBookScreenHandler;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class GuideBookItem extends class_1792 {
    public GuideBookItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        if (world.field_9236) {
            return class_1271.method_22427(user.method_5998(hand));
        }
        if (user instanceof class_3222 player) {
            player.method_17355(new ExtendedScreenHandlerFactory() {
                @Override
                public class_1703 createMenu(int syncId, class_1661 inv, class_1657 p) {
                    return new GuideBookScreenHandler(syncId, inv);
                }

                @Override
                public class_2561 method_5476() {
                    // The screen title is a fixed literal, not a translation key.
                    return class_2561.method_43470("チュートリアルブック");
                }

                @Override
                public void writeScreenOpeningData(class_3222 player, class_2540 buf) {
                }
            });
        }
        return class_1271.method_22427(user.method_5998(hand));
    }
}
