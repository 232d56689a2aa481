package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of updating an achievement (unlock, increase, set steps, reveal).
 */
public class WAUpdateAchievementResult extends WAResult {

    private String achievementId;
    /**
     * Whether the achievement is unlocked after an increase or set-steps update.
     */
    private boolean unlocked;

    /**
     * achievementId stays null and unlocked stays false until their setters are called.
     */
    public WAUpdateAchievementResult(int code, String message) {
        super(code, message);
    }

    public String getAchievementId() {
        return achievementId;
    }

    public void setAchievementId(String achievementId) {
        this.achievementId = achievementId;
    }

    /**
     * This stays false unless setUnlocked(true) is called.
     */
    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    @Override
    public String toString() {
        return "WAUpdateAchievementResult{" +
                "achievementId='" + achievementId + '\'' +
                ", unlocked=" + unlocked +
                "} " + super.toString();
    }
}
