/*
 * Defines a Binder interface that sends two ints to a handler that may live in another process,
 * using a Stub on the serving side and a proxy on the calling side. A caller turns an IBinder into
 * an IRemoteNotifier with asInterface: it gets the local object when the binder is in the same
 * process, otherwise a NotifierProxy. The proxy writes an interface token and both ints into a
 * Parcel and sends transaction 1, and Stub.onTransact checks the token, reads the ints in the same
 * order and calls notifyValues. Descriptor strings are rebuilt at runtime from XOR-encoded char
 * tables.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteNotifier extends IInterface {
  /**
   * The serving subclass of Stub implements this; through NotifierProxy a failed transaction
   * surfaces to the caller as RemoteException.
   */
  void notifyValues(int first, int second) throws RemoteException;
  
  public static abstract class Stub extends Binder implements IRemoteNotifier {
    /**
     * Several encoded strings sit back to back, each XORed with its own key, and decode picks one
     * by start and end offsets, so the offsets and keys in the calls must stay in step with this
     * table.
     */
    private static short[] encodedChars = new short[] { 
        7644, 7632, 7634, 7569, 7628, 7628, 7569, 7646, 7633, 7643, 
        7629, 7632, 7638, 7643, 7569, 7628, 7632, 7644, 7638, 7646, 
        7635, 7645, 7646, 7628, 7642, 7569, 7643, 7632, 7624, 7633, 
        7635, 7632, 7646, 7643, 7642, 7629, 7569, 7643, 7642, 7631, 
        7642, 7633, 7643, 7569, 7663, 7629, 7632, 7644, 7642, 7628, 
        7628, 7678, 7638, 7643, 7635, 7676, 7646, 7635, 7635, 7645, 
        7646, 7644, 7636, 2588, 2576, 2578, 2641, 2572, 2572, 2641, 2590, 
        2577, 2587, 2573, 2576, 2582, 2587, 2641, 2572, 2576, 2588, 
        2582, 2590, 2579, 2589, 2590, 2572, 2586, 2641, 2587, 2576, 
        2568, 2577, 2579, 2576, 2590, 2587, 2586, 2573, 2641, 2587, 
        2586, 2575, 2586, 2577, 2587, 2641, 2607, 2573, 2576, 2588, 
        2586, 2572, 2572, 2622, 2582, 2587, 2579, 2620, 2590, 2579, 
        2579, 2589, 2590, 2588, 2580, -14706, -14718, -14720, -14653, -14690, 
        -14690, -14653, -14708, -14717, -14711, -14689, -14718, -14716, 
        -14711, -14653, -14690, -14718, -14706, -14716, -14708, -14719, 
        -14705, -14708, -14690, -14712, -14653, -14711, -14718, -14694, 
        -14717, -14719, -14718, -14708, -14711, -14712, -14689, -14653, 
        -14711, -14712, -14691, -14712, -14717, -14711, -14653, -14659, 
        -14689, -14718, -14706, -14712, -14690, -14690, -14676, -14716, 
        -14711, -14719, -14674, -14708, -14719, -14719, -14705, -14708, 
        -14706, -14714, -9092, -9104, -9102, -9167, -9108, -9108, -9167, -9090, 
        -9103, -9093, -9107, -9104, -9098, -9093, -9167, -9108, -9104, 
        -9092, -9098, -9090, -9101, -9091, -9090, -9108, -9094, -9167, 
        -9093, -9104, -9112, -9103, -9101, -9104, -9090, -9093, -9094, 
        -9107, -9167, -9093, -9094, -9105, -9094, -9103, -9093, -9167, 
        -9137, -9107, -9104, -9092, -9094, -9108, -9108, -9122, -9098, 
        -9093, -9101, -9124, -9090, -9101, -9101, -9091, -9090, -9092, 
        -9100 };
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Code 1 is the only method call; 1598968902 is the platform's interface-descriptor query,
      // answered by writing a descriptor string into the reply; any other code falls back to
      // Binder's default handling.
      if (code != 1) {
        if (code != 1598968902)
          return super.onTransact(code, data, reply, flags); 
        reply.writeString(decode(126, 189, -14611));
        return true;
      } 
      // enforceInterface throws SecurityException when the caller's token does not match, so the
      // ints are never read from a parcel meant for another interface.
      data.enforceInterface(decode(189, 252, -9185));
      // Java evaluates arguments left to right, so the first readInt gets the value the proxy
      // wrote first; splitting the reads in the wrong order would swap the arguments.
      notifyValues(data.readInt(), data.readInt());
      // The no-exception header is what lets the proxy's readException return normally.
      reply.writeNoException();
      return true;
    }
    
    public static IRemoteNotifier asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      // queryLocalInterface finds the object attached in the constructor only when the binder is
      // in this process, so local callers skip parceling entirely.
      IInterface localInterface = binder.queryLocalInterface(decode(63, 126, 2687));
      if (localInterface != null && localInterface instanceof IRemoteNotifier)
        return (IRemoteNotifier)localInterface; 
      return new IRemoteNotifier.Stub.NotifierProxy(binder);
    }
    
    public Stub() {
      // Registers this object under a descriptor so asInterface on the same binder can return it
      // directly.
      attachInterface(this, decode(0, 63, 7615));
    }
    
    public IBinder asBinder() {
      return this;
    }
    
    // XOR-decodes a slice of encodedChars with the given key
    private static String decode(int start, int end, int key) {
      char[] chars = new char[end - start];
      for (byte index = 0; index < end - start; index++)
        chars[index] = (char)(encodedChars[start + index] ^ key); 
      return new String(chars);
    }
    
    private static class NotifierProxy implements IRemoteNotifier {
      private static short[] encodedChars = new short[] { 
          7097, 7093, 7095, 7156, 7081, 7081, 7156, 7099, 7092, 7102, 
          7080, 7093, 7091, 7102, 7156, 7081, 7093, 7097, 7091, 7099, 
          7094, 7096, 7099, 7081, 7103, 7156, 7102, 7093, 7085, 7092, 
          7094, 7093, 7099, 7102, 7103, 7080, 7156, 7102, 7103, 7082, 
          7103, 7092, 7102, 7156, 7050, 7080, 7093, 7097, 7103, 7081, 
          7081, 7067, 7091, 7102, 7094, 7065, 7099, 7094, 7094, 7096, 
          7099, 7097, 7089 };
      
      /**
       * Binder of the remote Stub; every call is sent through it.
       */
      private IBinder remote;
      
      NotifierProxy(IBinder remote) {
        this.remote = remote;
      }
      
      public void notifyValues(int first, int second) throws RemoteException {
        // Parcels come from the shared pool and are recycled in finally even when transact or
        // readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(decode(0, 63, 7130));
          data.writeInt(first);
          data.writeInt(second);
          // Flags 0 make the call synchronous: it blocks until the remote onTransact has returned.
          this.remote.transact(1, data, reply, 0);
          // Rethrows any exception the remote side wrote into the reply.
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public IBinder asBinder() {
        // Returns the wrapped remote binder rather than this proxy, so passing it back through
        // asInterface builds a new proxy on the same binder.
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
