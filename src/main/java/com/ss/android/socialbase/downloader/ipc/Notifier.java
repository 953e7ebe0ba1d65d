/*
 * Defines a Binder interface with one callback, notifyEvent, which takes no arguments and signals
 * an event across processes. Stub.asInterface returns the local object when the binder lives in
 * the same process; otherwise it returns a Proxy that sends a TRANSACTION_NOTIFY parcel.
 * Stub.onTransact receives that parcel, checks its interface token and calls the subclass's
 * notifyEvent. Each descriptor string is decoded once into a static field at class initialization,
 * by XOR-ing entries of a short table with a key.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public  interface Notifier extends IInterface {

         /**
          * Receiving side: a subclass implements notifyEvent, and asBinder returns the instance
          * itself. That is what RangeCallback's proxy writes into the parcel when it sends a
          * callback as a strong binder.
          */
         public static  abstract  class Stub extends Binder implements Notifier{

                /**
                 * A null binder gives null, a local Notifier is returned as is, and any other
                 * binder is wrapped in a new Proxy.
                 */
                public static Notifier asInterface(IBinder obj){

                    if(obj == null){
                        return  null;
                    }
                    IInterface iin = obj.queryLocalInterface(decode(74, 148, 7584));
                    if( iin != null && iin instanceof  Notifier){

                        return (Notifier)iin;
                    }
                    return new Notifier.Stub.Proxy(obj);
                }

                 @Override
                 public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

                    // Only TRANSACTION_NOTIFY and descriptor queries are handled here; other codes
                    // fall back to Binder's default handling.
                    switch ((code)){

                        case INTERFACE_TRANSACTION:{

                            reply.writeString(decode(148, 222, -11177));
                            return  true;
                        }
                        case  TRANSACTION_NOTIFY:{
                            // Throws SecurityException unless the parcel's leading token equals
                            // the decoded string; there are no arguments to read after it.
                            data.enforceInterface(decode(222, 296, -13262));
                            this.notifyEvent();
                            // The reply holds only this no-exception header, which the Proxy's
                            // readException consumes.
                            reply.writeNoException();
                            return true;

                        }

                    }

                     return  super.onTransact(code,data,reply,flags);

                 }


                /**
                 * Static initializers run in textual order, so this table must stay above
                 * descriptor. If it were moved below, decode would read a null array and class
                 * initialization would fail.
                 */
                private static  short[] encodedChars = new short[]{4133, 4137, 4139, 4200, 4149, 4149, 4200, 4135, 4136, 4130, 4148, 4137, 4143, 4130, 4200, 4149, 4137, 4133, 4143, 4135, 4138, 4132, 4135, 4149, 4131, 4200, 4130, 4137, 4145, 4136, 4138, 4137, 4135, 4130, 4131, 4148, 4200, 4130, 4131, 4150, 4131, 4136, 4130, 4200, 4111, 4098, 4137, 4145, 4136, 4138, 4137, 4135, 4130, 4098, 4143, 4149, 4141, 4117, 4150, 4135, 4133, 4131, 4103, 4143, 4130, 4138, 4101, 4135, 4138, 4138, 4132, 4135, 4133, 4141, 7619, 7631, 7629, 7566, 7635, 7635, 7566, 7617, 7630, 7620, 7634, 7631, 7625, 7620, 7566, 7635, 7631, 7619, 7625, 7617, 7628, 7618, 7617, 7635, 7621, 7566, 7620, 7631, 7639, 7630, 7628, 7631, 7617, 7620, 7621, 7634, 7566, 7620, 7621, 7632, 7621, 7630, 7620, 7566, 7657, 7652, 7631, 7639, 7630, 7628, 7631, 7617, 7620, 7652, 7625, 7635, 7627, 7667, 7632, 7617, 7619, 7621, 7649, 7625, 7620, 7628, 7651, 7617, 7628, 7628, 7618, 7617, 7619, 7627, -11212, -11208, -11206, -11143, -11228, -11228, -11143, -11210, -11207, -11213, -11227, -11208, -11202, -11213, -11143, -11228, -11208, -11212, -11202, -11210, -11205, -11211, -11210, -11228, -11214, -11143, -11213, -11208, -11232, -11207, -11205, -11208, -11210, -11213, -11214, -11227, -11143, -11213, -11214, -11225, -11214, -11207, -11213, -11143, -11234, -11245, -11208, -11232, -11207, -11205, -11208, -11210, -11213, -11245, -11202, -11228, -11204, -11260, -11225, -11210, -11212, -11214, -11242, -11202, -11213, -11205, -11244, -11210, -11205, -11205, -11211, -11210, -11212, -11204, -13231, -13219, -13217, -13284, -13247, -13247, -13284, -13229, -13220, -13226, -13248, -13219, -13221, -13226, -13284, -13247, -13219, -13231, -13221, -13229, -13218, -13232, -13229, -13247, -13225, -13284, -13226, -13219, -13243, -13220, -13218, -13219, -13229, -13226, -13225, -13248, -13284, -13226, -13225, -13246, -13225, -13220, -13226, -13284, -13189, -13194, -13219, -13243, -13220, -13218, -13219, -13229, -13226, -13194, -13221, -13247, -13223, -13215, -13246, -13229, -13231, -13225, -13197, -13221, -13226, -13218, -13199, -13229, -13218, -13218, -13232, -13229, -13231, -13223};
                 /**
                  * Decoded once at class initialization from entries 0-74, then reused by every
                  * constructor call.
                  */
                 private static  String descriptor = decode(0, 74,4166);


                /**
                 * XORs each entry in the slice with key and keeps the low 16 bits as a char. This
                 * gives endIndex - startIndex chars, which is 74 for each slice used here.
                 */
                private static  String decode(int startIndex, int endIndex, int key) {

                    char[] res = new char[endIndex - startIndex];
                    for (int i = 0; i < endIndex - startIndex; i++) {
                        res[i] = (char) (encodedChars[startIndex + i] ^ key);
                    }
                    return new String(res);
                }

                /**
                 * Shared by Proxy and onTransact so that both map the same code to notifyEvent.
                 */
                static final int TRANSACTION_NOTIFY = (FIRST_CALL_TRANSACTION + 0);

                public Stub() {
                    // Attaching under descriptor lets queryLocalInterface return this object to
                    // callers in the same process.
                    this.attachInterface(this,descriptor);
                }

                @Override
                public IBinder asBinder() {
                    return this;
                }


                /**
                 * Client side: wraps a remote binder and turns notifyEvent into a blocking
                 * transaction.
                 */
                private  static class Proxy implements  Notifier{

                    @Override
                    public IBinder asBinder() {
                        return remote;

                    }

                    /**
                     * Inside Proxy this table shadows Stub's, so Proxy's decode and descriptor
                     * read only these entries.
                     */
                    private  static short[] encodedChars = new short[]{9887, 9875, 9873, 9938, 9871, 9871, 9938, 9885, 9874, 9880, 9870, 9875, 9877, 9880, 9938, 9871, 9875, 9887, 9877, 9885, 9872, 9886, 9885, 9871, 9881, 9938, 9880, 9875, 9867, 9874, 9872, 9875, 9885, 9880, 9881, 9870, 9938, 9880, 9881, 9868, 9881, 9874, 9880, 9938, 9909, 9912, 9875, 9867, 9874, 9872, 9875, 9885, 9880, 9912, 9877, 9871, 9879, 9903, 9868, 9885, 9887, 9881, 9917, 9877, 9880, 9872, 9919, 9885, 9872, 9872, 9886, 9885, 9887, 9879};


                    private  static String decode(int startIndex, int endIndex, int key) {

                        char[] res = new char[endIndex - startIndex];
                        for (int i = 0; i < endIndex - startIndex; i++) {
                            res[i] = (char) (encodedChars[startIndex + i] ^ key);
                        }
                        return new String(res);
                    }
                    private IBinder remote;
                    /**
                     * Initialized after encodedChars because it is declared below it; that order
                     * must be kept for the same reason as in Stub.
                     */
                    private static  String descriptor = decode(0, 74, 9980);

                    Proxy(IBinder remote){

                        this.remote = remote;
                    }
                    @Override
                    public void notifyEvent() throws RemoteException {
                        Parcel _data = Parcel.obtain();
                        Parcel _reply = Parcel.obtain();
                        try {
                            _data.writeInterfaceToken(descriptor);
                            // Flags 0 make the call wait until the remote side has finished
                            // notifyEvent and replied.
                            remote.transact(TRANSACTION_NOTIFY,_data,_reply,0);
                            _reply.readException();

                        }
                        finally {
                            // Recycled in finally so the pooled parcels are returned even when
                            // transact throws.
                            _reply.recycle();
                            _data.recycle();
                        }



                    }
                }



        }

    public void notifyEvent() throws RemoteException;

}
