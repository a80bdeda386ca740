package com.evrolix.client;

import com.evrolix.data.NoticeEntry;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side copy of every notice the server sent, withdrawn ones included. The getters pick out
 * the active ones.
 */
@Environment(EnvType.CLIENT)
public class ClientNoticeCache {

    private static List<NoticeEntry> notices = new ArrayList<>();

    public static void update(List<NoticeEntry> newNotices) {
        notices = newNotices;
    }

    public static List<NoticeEntry> getActiveNotices() {
        return notices.stream().filter(NoticeEntry::isActive).toList();
    }

    /**
     * The most recently posted active sale on this preset, or null, as NoticeData answers on the
     * server.
     */
    public static NoticeEntry getActiveSale(String presetId) {
        for (int i = notices.size() - 1; i >= 0; i--) {
            if (notices.get(i).isActiveSaleFor(presetId)) return notices.get(i);
        }
        return null;
    }
}
