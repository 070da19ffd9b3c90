// Stand-in for the Easemob chat SDK: base of the bodies an EMMessage carries.
package com.easemob.chat;

public abstract class MessageBody {
}
