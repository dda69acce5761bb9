package com.galvovex.fendou.memberCenter.beans;

import java.io.Serializable;

public class AccountBaseInfo {

    /**
     * The user's unread interaction counts, shown as a dot on the my-activities row.
     */
    public static class InteractionEntity implements Serializable {
        public int activityCount;
    }
}
