package com.sytanix.yunnan.event;

/**
 * Asks PxFragment for the training classes of one type and join status (EventBus 2).
 */
public class Pxevent {
    private int typeId;
    private String status;

    public Pxevent(int typeId, String status) {
        this.typeId = typeId;
        this.status = status;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getStatus() {
        return status;
    }
}
