package com.sh.mk.mkchat.model;

import java.io.Serializable;

/**
 * The state of the room's push stream, sent to the stream dialogs by broadcast.
 */
public class PushStreamModel implements Serializable {
}
