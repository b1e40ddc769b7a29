/*
 * Serialises one contact as a binary packet and reads one back from a stream. A packet is a type
 * byte of 10 and a short length, then phone, name and memo. Each of the three strings is a byte of
 * 101, a short byte count and the UTF-8 bytes. The two constructors ignore the session they are
 * given.
 */
package com.rentevo.nexus2.live;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ContactPacket {

    private String phone = null;
    private String name = null;
    private String memo = null;

    public ContactPacket(LiveSession liveSession, Contact contact)
    {
    	phone = contact.phone;
    	name = contact.name;
    	memo = null;
    }

    /**
     * Skips the packet's type byte and length short, then reads the three strings in the order
     * write produces them.
     */
    public ContactPacket(LiveSession liveSession, DataInputStream datainputstream)
			throws IOException
	{
    	datainputstream.readByte();
    	datainputstream.readShort();
    	phone = readString(datainputstream);
    	name = readString(datainputstream);
    	memo = readString(datainputstream);
	}
    
    /**
     * Skips the string's type byte and reads its byte count; a count of zero comes back as null,
     * so an empty string written out is read back as null.
     */
    private static String readString(DataInputStream datainputstream)
			throws IOException
	{
    	String s = null;
    	datainputstream.readByte();
    	short length = datainputstream.readShort();
    	if (length == 0)
    	{
    		s = null;
    	}
    	else
    	{
    		byte bytes[] = new byte[length];
    		datainputstream.readFully(bytes);
    		s = new String(bytes, "utf-8");
    	}
    	return s;
	}
    
    /**
     * An empty or null string is written as a zero count with no bytes; otherwise the count is the
     * UTF-8 byte length, not the char count.
     */
    private static void writeString(DataOutputStream dataoutputstream, String s)
        throws IOException
    {
        dataoutputstream.writeByte(101);
        if(s == null || s.length() == 0)
        {
            dataoutputstream.writeShort(0);
        } 
        else
        {
        	dataoutputstream.writeShort(s.getBytes("utf-8").length);
            dataoutputstream.write(s.getBytes("utf-8"));
        }
    }
    
    public final String getPhone()
    {
        return phone;
    }
    
    /**
     * phone and name must be non-null, since their bytes are taken directly; memo may be null.
     * Example: phone "0101" (4 bytes), name "abc" (3), memo null gives textLength 7 and
     * packetLength 5 + 7 + 4 = 16.
     */
    public final void write(DataOutputStream dataoutputstream)
    throws IOException
    {
	    int textLength = 0;
	    textLength += phone.getBytes("utf-8").length;
	    textLength += name.getBytes("utf-8").length;
	    textLength += memo != null ? memo.getBytes("utf-8").length : 0;
	    // payload length plus the type byte and length short of each of the three strings
	    int packetLength = 5 + textLength + 4;
	    
	    dataoutputstream.writeByte(10);
	    dataoutputstream.writeShort(packetLength);
	    
	    writeString(dataoutputstream, phone);
	    writeString(dataoutputstream, name);
	    writeString(dataoutputstream, memo);
    }
}
