/*
 * Defines a Binder interface that passes a start/end pair of longs plus a Notifier to another
 * process and gets back a boolean. The Proxy packs the two longs and the Notifier's binder into a
 * parcel. Stub.onTransact unpacks them in the same order and turns the binder back into a Notifier
 * through Notifier.Stub.asInterface before calling the subclass's onRange. The boolean travels
 * back as an int, 1 or 0, after the exception header.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public  interface RangeCallback  extends IInterface {


    public  static  abstract class Stub extends Binder implements RangeCallback{





         /**
          * Returns null for a null binder, the local object when the binder holds a RangeCallback
          * in this process, and otherwise a new Proxy.
          */
         static public RangeCallback asInterface(IBinder obj){

            if(obj == null){
               return  null;
            }
            IInterface iin = obj.queryLocalInterface(decode(73, 146, 6713));
            if( iin != null && iin instanceof RangeCallback){

                return (RangeCallback)iin;
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch ((code)){

                       case  INTERFACE_TRANSACTION:{
                           reply.writeString(decode(146, 219, -14536));
                           return true;
                       }
                case  TRANSACTION_onRange:{
                    // Checks the leading token against the decoded string before reading any
                    // argument; a mismatch throws SecurityException.
                    data.enforceInterface(decode(219, 292, -13266));
                    // The read order must match the Proxy's write order: start, then end, then the
                    // binder.
                    long start = data.readLong();
                    long end = data.readLong();
                    // When the Proxy's callback is null it writes a null binder, and
                    // Notifier.Stub.asInterface turns that into a null Notifier. So onRange
                    // implementations can receive null here.
                    Notifier notifier = Notifier.Stub.asInterface(data.readStrongBinder());
                    boolean result = this.onRange(start,end,notifier);
                    reply.writeNoException();
                    // A result of true is written as 1, and the Proxy turns 1 back into true
                    // through readInt() != 0.
                    reply.writeInt(result ? 1:0);
                    return true;

                }
            }

            // Codes other than the two handled above fall back to Binder's default handling.
            return  super.onTransact(code,data,reply,flags);

        }
        /**
         * Must stay above descriptor: static fields initialize in textual order, and descriptor's
         * decode call reads this table.
         */
        private  static short[] encodedChars = new short[]{3525, 3529, 3531, 3464, 3541, 3541, 3464, 3527, 3528, 3522, 3540, 3529, 3535, 3522, 3464, 3541, 3529, 3525, 3535, 3527, 3530, 3524, 3527, 3541, 3523, 3464, 3522, 3529, 3537, 3528, 3530, 3529, 3527, 3522, 3523, 3540, 3464, 3522, 3523, 3542, 3523, 3528, 3522, 3464, 3567, 3554, 3529, 3537, 3528, 3530, 3529, 3527, 3522, 3554, 3535, 3541, 3533, 3573, 3542, 3527, 3525, 3523, 3559, 3535, 3522, 3530, 3566, 3527, 3528, 3522, 3530, 3523, 3540, 6746, 6742, 6740, 6679, 6730, 6730, 6679, 6744, 6743, 6749, 6731, 6742, 6736, 6749, 6679, 6730, 6742, 6746, 6736, 6744, 6741, 6747, 6744, 6730, 6748, 6679, 6749, 6742, 6734, 6743, 6741, 6742, 6744, 6749, 6748, 6731, 6679, 6749, 6748, 6729, 6748, 6743, 6749, 6679, 6768, 6781, 6742, 6734, 6743, 6741, 6742, 6744, 6749, 6781, 6736, 6730, 6738, 6762, 6729, 6744, 6746, 6748, 6776, 6736, 6749, 6741, 6769, 6744, 6743, 6749, 6741, 6748, 6731, -14501, -14505, -14507, -14570, -14517, -14517, -14570, -14503, -14506, -14500, -14518, -14505, -14511, -14500, -14570, -14517, -14505, -14501, -14511, -14503, -14508, -14502, -14503, -14517, -14499, -14570, -14500, -14505, -14513, -14506, -14508, -14505, -14503, -14500, -14499, -14518, -14570, -14500, -14499, -14520, -14499, -14506, -14500, -14570, -14479, -14468, -14505, -14513, -14506, -14508, -14505, -14503, -14500, -14468, -14511, -14517, -14509, -14485, -14520, -14503, -14501, -14499, -14471, -14511, -14500, -14508, -14480, -14503, -14506, -14500, -14508, -14499, -14518, -13235, -13247, -13245, -13312, -13219, -13219, -13312, -13233, -13248, -13238, -13220, -13247, -13241, -13238, -13312, -13219, -13247, -13235, -13241, -13233, -13246, -13236, -13233, -13219, -13237, -13312, -13238, -13247, -13223, -13248, -13246, -13247, -13233, -13238, -13237, -13220, -13312, -13238, -13237, -13218, -13237, -13248, -13238, -13312, -13209, -13206, -13247, -13223, -13248, -13246, -13247, -13233, -13238, -13206, -13241, -13219, -13243, -13187, -13218, -13233, -13235, -13237, -13201, -13241, -13238, -13246, -13210, -13233, -13248, -13238, -13246, -13237, -13220};
        static private  String descriptor = decode(0, 73, 3494);


        /**
         * XORs each slice entry with key and keeps the low 16 bits as a char, yielding 73 chars
         * for each slice used here.
         */
        private static   String decode(int startIndex, int endIndex, int key) {

            char[] res = new char[endIndex - startIndex];
            for (int i = 0; i < endIndex - startIndex; i++) {
                res[i] = (char) (encodedChars[startIndex + i] ^ key);
            }
            return new String(res);
        }
        public Stub(){
            // Attaching under descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            this.attachInterface(this,descriptor);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client side: sends onRange as a blocking transaction and converts the int in the reply
         * back into a boolean.
         */
        private   static  class Proxy implements RangeCallback{

            private IBinder remote;


            /**
             * Inside Proxy this table shadows Stub's, so Proxy's descriptor is built from these
             * entries. It is declared before descriptor for the same initialization-order reason.
             */
            private  static short[] encodedChars = new short[]{9414, 9418, 9416, 9355, 9430, 9430, 9355, 9412, 9419, 9409, 9431, 9418, 9420, 9409, 9355, 9430, 9418, 9414, 9420, 9412, 9417, 9415, 9412, 9430, 9408, 9355, 9409, 9418, 9426, 9419, 9417, 9418, 9412, 9409, 9408, 9431, 9355, 9409, 9408, 9429, 9408, 9419, 9409, 9355, 9452, 9441, 9418, 9426, 9419, 9417, 9418, 9412, 9409, 9441, 9420, 9430, 9422, 9462, 9429, 9412, 9414, 9408, 9444, 9420, 9409, 9417, 9453, 9412, 9419, 9409, 9417, 9408, 9431};
            private  static  String descriptor = decode(0 , 73, 9381);

           private  static   String decode(int startIndex, int endIndex, int key) {

                char[] res = new char[endIndex - startIndex];
                for (int i = 0; i < endIndex - startIndex; i++) {
                    res[i] = (char) (encodedChars[startIndex + i] ^ key);
                }
                return new String(res);
            }



            @Override
            public boolean onRange(long start, long end, Notifier callback) throws RemoteException {


                Parcel  _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result = false;
                try {
                   _data.writeInterfaceToken(descriptor);
                   _data.writeLong(start);
                    _data.writeLong(end);
                    // Only the callback's binder is sent. For a Notifier.Stub, asBinder returns
                    // the object itself, so the receiving process can call back into it.
                    _data.writeStrongBinder((callback != null ?  callback.asBinder() : null));

                   remote.transact(TRANSACTION_onRange,_data,_reply,0);
                   _reply.readException();
                   // Any nonzero int counts as true.
                   result = (_reply.readInt() != 0);
                   return result;

                } finally {
                    // Recycled in finally so both pooled parcels are returned even when transact
                    // or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            Proxy(IBinder remote){
                this.remote = remote;
            }
        }
        /**
         * The single call code, shared by Proxy and onTransact so that both map it to onRange.
         */
        static final int TRANSACTION_onRange = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public boolean onRange(long start,long end,Notifier callback) throws RemoteException;
}
