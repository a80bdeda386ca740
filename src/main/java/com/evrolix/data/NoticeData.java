package com.evrolix.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_26;
import net.minecraft.server.MinecraftServer;

/**
 * Notices and sales, kept in the overworld's saved data. Withdrawn notices stay in the list with
 * their active flag cleared. Each mutator calls method_80.
 */
public class NoticeData extends class_18 {

    // 投稿順
    private final List<NoticeEntry> notices = new ArrayList<>();

    public List<NoticeEntry> getNotices() {
        return notices;
    }

    public void addNotice(NoticeEntry entry) {
        notices.add(entry);
        method_80();
    }

    /**
     * Clears the active flag of the notice with this id. Returns false when no active notice has
     * the id.
     */
    public boolean deactivate(String noticeId) {
        for (NoticeEntry n : notices) {
            if (n.getId().equals(noticeId) && n.isActive()) {
                n.setActive(false);
                method_80();
                return true;
            }
        }
        return false;
    }

    /**
     * The most recently posted active sale on this preset, or null.
     */
    public NoticeEntry getActiveSale(String presetId) {
        for (int i = notices.size() - 1; i >= 0; i--) {
            if (notices.get(i).isActiveSaleFor(presetId)) return notices.get(i);
        }
        return null;
    }

    @Override
    public class_2487 method_75(class_2487 nbt) {
        class_2499 list = new class_2499();
        for (NoticeEntry n : notices) {
            list.add(n.toNbt());
        }
        nbt.method_10566("notices", list);
        return nbt;
    }

    public static NoticeData fromNbt(class_2487 nbt) {
        NoticeData data = new NoticeData();
        class_2499 list = nbt.method_10554("notices", 10);
        for (class_2520 e : list) {
            data.notices.add(NoticeEntry.fromNbt((class_2487) e));
        }
        return data;
    }

    public static NoticeData get(MinecraftServer server) {
        class_26 manager = server.method_3847(class_1937.field_25179).method_17983();
        return manager.method_17924(
                NoticeData::fromNbt,
                NoticeData::new,
                "mtr_japan_ticket_mod_notices"
        );
    }
}
