/*
 * Fabric runs this entry point once when the mod loads. It calls each holder's registerAll in a
 * numbered order, hooks /mjtm into command registration, and logs a start message. MOD_ID and
 * LOGGER are shared constants that other classes use for identifiers and logging.
 */
package com.evrolix;

import com.evrolix.block.ModBlocks;
import com.evrolix.block.entity.ModBlockEntities;
import com.evrolix.command.ModCommands;
import com.evrolix.item.ModItems;
import com.evrolix.network.ModPackets;
import com.evrolix.screen.ModScreens;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MtrJapanTicketMod implements ModInitializer {

    public static final String MOD_ID = "mtr_japan_ticket_mod";
    /**
     * The logger takes MOD_ID as its name, so its lines carry the mod's id.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * As ModCreativeTab and ModBlocks show, a registerAll call mostly forces its class's static
     * fields to initialise. The numbered order is therefore the order in which those objects are
     * registered.
     */
    @Override
    public void onInitialize() {
    // 1. アイテム登録
        ModItems.registerAll();

        // 2. ブロック登録
        ModBlocks.registerAll();

        // 3. BlockEntity登録
        ModBlockEntities.registerAll();

        // 4. Server-side
        ModPackets.registerAll();

        // 5. Screen
        ModScreens.registerAll();

        // 6. CreativeTab・サウンド
        ModCreativeTab.registerAll();
        ModSounds.registerAll();

        // 7. コマンド (/mjtm)
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> ModCommands.register(dispatcher));

        LOGGER.info("MTR Japan Ticket Mod 起動！");
    }
}
