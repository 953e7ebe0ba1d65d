/*
 * Defines a Binder interface that sends two ints to a handler that may live in another process and
 * returns a long computed there. asInterface hands back the local IRemoteQuery when the binder is
 * in this process and otherwise wraps it in QueryProxy. The proxy writes a token and both ints,
 * sends transaction 1 and, after checking for a remote exception, reads the long from the reply.
 * On the serving side Stub.onTransact checks the token, calls queryValue with the ints in the
 * order written, then writes the no-exception header followed by the result. Descriptor strings
 * come from XOR-encoded char tables decoded at runtime.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteQuery extends IInterface {
  /**
   * Implemented by the serving subclass of Stub; through QueryProxy a failed transaction surfaces
   * as RemoteException.
   */
  long queryValue(int first, int second) throws RemoteException;
  
  public static abstract class Stub extends Binder implements IRemoteQuery {
    /**
     * Holds several encoded strings back to back with different keys; each decode call names a
     * slice by offsets, so the table and the offset and key arguments must change together.
     */
    private static short[] encodedChars = new short[] { 
        4281, 4277, 4279, 4340, 4265, 4265, 4340, 4283, 4276, 4286, 
        4264, 4277, 4275, 4286, 4340, 4265, 4277, 4281, 4275, 4283, 
        4278, 4280, 4283, 4265, 4287, 4340, 4286, 4277, 4269, 4276, 
        4278, 4277, 4283, 4286, 4287, 4264, 4340, 4286, 4287, 4266, 
        4287, 4276, 4286, 4340, 4243, 4232, 4287, 4270, 4264, 4259, 
        4254, 4287, 4278, 4283, 4259, 4238, 4275, 4279, 4287, 4251, 
        4275, 4286, 4278, 4249, 4283, 4278, 4281, 4271, 4278, 4283, 
        4270, 4277, 4264, 6838, 6842, 6840, 6907, 6822, 6822, 6907, 6836, 
        6843, 6833, 6823, 6842, 6844, 6833, 6907, 6822, 6842, 6838, 
        6844, 6836, 6841, 6839, 6836, 6822, 6832, 6907, 6833, 6842, 
        6818, 6843, 6841, 6842, 6836, 6833, 6832, 6823, 6907, 6833, 
        6832, 6821, 6832, 6843, 6833, 6907, 6812, 6791, 6832, 6817, 
        6823, 6828, 6801, 6832, 6841, 6836, 6828, 6785, 6844, 6840, 
        6832, 6804, 6844, 6833, 6841, 6806, 6836, 6841, 6838, 6816, 
        6841, 6836, 6817, 6842, 6823, -7850, -7846, -7848, -7909, -7866, 
        -7866, -7909, -7852, -7845, -7855, -7865, -7846, -7844, -7855, 
        -7909, -7866, -7846, -7850, -7844, -7852, -7847, -7849, -7852, 
        -7866, -7856, -7909, -7855, -7846, -7870, -7845, -7847, -7846, 
        -7852, -7855, -7856, -7865, -7909, -7855, -7856, -7867, -7856, 
        -7845, -7855, -7909, -7812, -7833, -7856, -7871, -7865, -7860, 
        -7823, -7856, -7847, -7852, -7860, -7839, -7844, -7848, -7856, 
        -7820, -7844, -7855, -7847, -7818, -7852, -7847, -7850, -7872, 
        -7847, -7852, -7871, -7846, -7865, -8527, -8515, -8513, -8452, 
        -8543, -8543, -8452, -8525, -8516, -8522, -8544, -8515, -8517, 
        -8522, -8452, -8543, -8515, -8527, -8517, -8525, -8514, -8528, 
        -8525, -8543, -8521, -8452, -8522, -8515, -8539, -8516, -8514, 
        -8515, -8525, -8522, -8521, -8544, -8452, -8522, -8521, -8542, 
        -8521, -8516, -8522, -8452, -8549, -8576, -8521, -8538, -8544, 
        -8533, -8554, -8521, -8514, -8525, -8533, -8570, -8517, -8513, 
        -8521, -8557, -8517, -8522, -8514, -8559, -8525, -8514, -8527, 
        -8537, -8514, -8525, -8538, -8515, -8544 };
    
    public static IRemoteQuery asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      // Finds the object attached in the constructor only when the binder is local, letting
      // in-process callers skip parceling.
      IInterface localInterface = binder.queryLocalInterface(decode(73, 146, 6869));
      if (localInterface != null && localInterface instanceof IRemoteQuery)
        return (IRemoteQuery)localInterface; 
      return new IRemoteQuery.Stub.QueryProxy(binder);
    }
    
    public Stub() {
      // Attaches this object under a descriptor so asInterface can return it directly for a local
      // binder.
      attachInterface(this, decode(0, 73, 4314));
    }
    
    public IBinder asBinder() {
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Code 1 is the only method call; 1598968902 is the platform's interface-descriptor query,
      // answered with a descriptor string; other codes go to Binder's default handling.
      if (code != 1) {
        if (code != 1598968902)
          return super.onTransact(code, data, reply, flags); 
        reply.writeString(decode(146, 219, -7883));
        return true;
      } 
      // Throws SecurityException on a token mismatch, before any argument is read.
      data.enforceInterface(decode(219, 292, -8494));
      // Arguments are evaluated left to right, so the two reads match the order the proxy wrote
      // them.
      long result = queryValue(data.readInt(), data.readInt());
      reply.writeNoException();
      // The long must follow the no-exception header, because the proxy calls readException before
      // readLong; writing them the other way round would make the proxy misread the reply.
      reply.writeLong(result);
      return true;
    }
    
    // XOR-decodes a slice of encodedChars with the given key
    private static String decode(int start, int end, int key) {
      char[] chars = new char[end - start];
      for (byte index = 0; index < end - start; index++)
        chars[index] = (char)(encodedChars[start + index] ^ key); 
      return new String(chars);
    }
    
    private static class QueryProxy implements IRemoteQuery {
      private static short[] encodedChars = new short[] { 
          5589, 5593, 5595, 5528, 5573, 5573, 5528, 5591, 5592, 5586, 
          5572, 5593, 5599, 5586, 5528, 5573, 5593, 5589, 5599, 5591, 
          5594, 5588, 5591, 5573, 5587, 5528, 5586, 5593, 5569, 5592, 
          5594, 5593, 5591, 5586, 5587, 5572, 5528, 5586, 5587, 5574, 
          5587, 5592, 5586, 5528, 5631, 5604, 5587, 5570, 5572, 5583, 
          5618, 5587, 5594, 5591, 5583, 5602, 5599, 5595, 5587, 5623, 
          5599, 5586, 5594, 5621, 5591, 5594, 5589, 5571, 5594, 5591, 
          5570, 5593, 5572 };
      
      /**
       * Binder of the remote Stub that receives every call.
       */
      private IBinder remote;
      
      QueryProxy(IBinder remote) {
        this.remote = remote;
      }
      
      public long queryValue(int first, int second) throws RemoteException {
        // Parcels are taken from the pool and returned in finally, including when transact or
        // readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(decode(0, 73, 5558));
          data.writeInt(first);
          data.writeInt(second);
          // Flags 0 make the call block until the remote side has written its reply.
          this.remote.transact(1, data, reply, 0);
          reply.readException();
          // Only reached when readException found no remote error, so the long is read from just
          // after the header.
          return reply.readLong();
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public IBinder asBinder() {
        // Exposes the remote binder, not this proxy, so asInterface on it yields a fresh proxy.
        return this.remote;
      }
      
      // XOR-decodes a slice of encodedChars with the given key
      private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (byte index = 0; index < end - start; index++)
          chars[index] = (char)(encodedChars[start + index] ^ key); 
        return new String(chars);
      }
    }
  }
}
