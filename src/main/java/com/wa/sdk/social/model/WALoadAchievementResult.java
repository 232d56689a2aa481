package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of loading the achievements; the data list is never null.
 */
public class WALoadAchievementResult extends WAResult<List<WAAchievement>> {

    public WALoadAchievementResult(int code, String message) {
        super(code, message);
        data = new ArrayList<WAAchievement>();
    }

    /**
     * A null list adds nothing.
     */
    public void addAll(List<WAAchievement> achievements) {
        if (achievements == null) {
            return;
        }
        // Entries are appended in order. Null entries inside the list are kept, unlike
        // WASkuResult.add, which drops nulls.
        data.addAll(achievements);
    }
}
