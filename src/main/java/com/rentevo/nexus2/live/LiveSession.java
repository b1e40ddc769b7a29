package com.rentevo.nexus2.live;

/**
 * The live connection a packet belongs to. ContactPacket takes it and keeps nothing of it.
 */
public final class LiveSession {
}
