package jp.co.valvilio.reward.rewardsdk.data.db.entity;

import java.util.Date;

/**
 * An action logged while offline, waiting in the local database to be sent.
 */
public class PendingAction {
    /**
     * 0 until saved; afterwards the row's id, used by shouldSend and removeAction.
     */
    private long id;
    private String action;
    private Date date;

    public PendingAction(long id, String action, Date date) {
        this.id = id;
        this.action = action;
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAction() {
        return action;
    }

    public Date getDate() {
        return date;
    }
}
