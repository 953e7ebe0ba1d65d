/*
 * Defines a Binder interface for setting and reading a name string and reading an int array across
 * processes, using the standard Stub/Proxy shape. A caller turns an IBinder into a ConfigHolder
 * with Stub.asInterface. In the same process that returns the local Stub subclass itself;
 * otherwise it returns a Proxy that packs each call into a Parcel and sends it with transact. On
 * the receiving side, Stub.onTransact reads the transaction code, checks the interface token,
 * calls the subclass's implementation and writes the result back. The interface token strings are
 * built at run time by decode helpers that XOR entries of short tables with a key.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ConfigHolder extends IInterface {
    void setName(String name) throws RemoteException;

    String getName() throws RemoteException;

    int[] getIds() throws RemoteException;

    /**
     * Receiving side: a subclass supplies setName, getName and getIds, and Stub dispatches
     * incoming transactions to them. asBinder returns this same object, so passing it to another
     * process exposes those methods there.
     */
    public static abstract class Stub extends Binder implements ConfigHolder {

        /**
         * Client side for a remote object: each method writes an interface token and its arguments
         * into a pooled Parcel, calls transact on the wrapped IBinder, and reads the reply in the
         * order the Stub wrote it.
         */
        private static class Proxy implements ConfigHolder {
                private IBinder remote;
                @Override
                public IBinder asBinder() {

                   return remote;
                }
                Proxy(IBinder remote){
                    this.remote = remote;

                }

                /**
                 * Sends the name as one string after the token. The reply carries only the
                 * exception header, and readException rethrows any exception the remote side
                 * reported.
                 */
                public void setName(String name) throws RemoteException {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try{
                        //write data
                        _data.writeInterfaceToken(decode(70,140, 8582));
                        _data.writeString(name);
                        // Flags 0 make this a blocking call that returns only after the remote
                        // onTransact has written the reply.
                        remote.transact(TRANSACTION_setName, _data, _reply, 0);
                        _reply.readException();

                    }finally {

                        // Recycling in finally returns both parcels to the pool even when transact
                        // or readException throws.
                        _reply.recycle();
                        _data.recycle();
                    }

                }

                @Override
                public String getName() throws RemoteException {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try{
                        //write data
                        _data.writeInterfaceToken(decode(0,70, 9849));
                        remote.transact(TRANSACTION_getName, _data, _reply, 0);
                        // The exception header must be read first because onTransact calls
                        // writeNoException before writing the string; reading the string first
                        // would misparse the reply.
                        _reply.readException();
                        return _reply.readString();

                    }finally {

                        _reply.recycle();
                        _data.recycle();
                    }
                }


                @Override
                public int[] getIds() throws RemoteException {

                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try{
                        //write data
                        _data.writeInterfaceToken(decode(140,210, 6516));
                        remote.transact(TRANSACTION_getIds, _data, _reply, 0);
                        _reply.readException();
                        // createIntArray reads the length prefix written by writeIntArray and
                        // allocates a new array of that size; a null array sent by the remote side
                        // comes back as null.
                        return _reply.createIntArray();

                    }finally {

                        _reply.recycle();
                        _data.recycle();
                    }
                }


          /**
           * Proxy's own table. Because this field shadows Stub's encodedChars, the decode calls
           * inside Proxy read from here, in 70-entry slices: 0-70, 70-140 and 140-210.
           */
          private static  short[] encodedChars = new short[]{9754, 9750, 9748, 9815, 9738, 9738, 9815, 9752, 9751, 9757, 9739, 9750, 9744, 9757, 9815, 9738, 9750, 9754, 9744, 9752, 9749, 9755, 9752, 9738, 9756, 9815, 9757, 9750, 9742, 9751, 9749, 9750, 9752, 9757, 9756, 9739, 9815, 9757, 9756, 9737, 9756, 9751, 9757, 9815, 9776, 9789, 9750, 9742, 9751, 9749, 9750, 9752, 9757, 9784, 9744, 9757, 9749, 9780, 9750, 9751, 9744, 9741, 9750, 9739, 9789, 9756, 9737, 9756, 9751, 9757, 8677, 8681, 8683, 8616, 8693, 8693, 8616, 8679, 8680, 8674, 8692, 8681, 8687, 8674, 8616, 8693, 8681, 8677, 8687, 8679, 8682, 8676, 8679, 8693, 8675, 8616, 8674, 8681, 8689, 8680, 8682, 8681, 8679, 8674, 8675, 8692, 8616, 8674, 8675, 8694, 8675, 8680, 8674, 8616, 8655, 8642, 8681, 8689, 8680, 8682, 8681, 8679, 8674, 8647, 8687, 8674, 8682, 8651, 8681, 8680, 8687, 8690, 8681, 8692, 8642, 8675, 8694, 8675, 8680, 8674, 6423, 6427, 6425, 6490, 6407, 6407, 6490, 6421, 6426, 6416, 6406, 6427, 6429, 6416, 6490, 6407, 6427, 6423, 6429, 6421, 6424, 6422, 6421, 6407, 6417, 6490, 6416, 6427, 6403, 6426, 6424, 6427, 6421, 6416, 6417, 6406, 6490, 6416, 6417, 6404, 6417, 6426, 6416, 6490, 6461, 6448, 6427, 6403, 6426, 6424, 6427, 6421, 6416, 6453, 6429, 6416, 6424, 6457, 6427, 6426, 6429, 6400, 6427, 6406, 6448, 6417, 6404, 6417, 6426, 6416};

                /**
                 * Builds a string of endIndex - startIndex chars by XOR-ing each table entry with
                 * key and keeping the low 16 bits as a char. For decode(70, 140, k) that gives 70
                 * chars, taken from entries 70 to 139. An endIndex past the end of the table
                 * throws ArrayIndexOutOfBoundsException.
                 */
                private static String decode(int startIndex, int endIndex, int key) {
                    char[] res = new char[endIndex - startIndex];
                    for (int i = 0; i < endIndex - startIndex; i++) {
                        res[i] = (char) (encodedChars[startIndex + i] ^ key);
                    }
                    return new String(res);
                }
            }

            /**
             * Stub's table, read by the Stub-level decode in 70-entry slices. The highest slice
             * used is 350-420, so the table must hold at least 420 entries. Negative entries
             * paired with negative keys still give valid chars because only the low 16 bits of the
             * XOR are kept.
             */
            private  static short[] encodedChars = new short[]{9460, 9464, 9466, 9401, 9444, 9444, 9401, 9462, 9465, 9459, 9445, 9464, 9470, 9459, 9401, 9444, 9464, 9460, 9470, 9462, 9467, 9461, 9462, 9444, 9458, 9401, 9459, 9464, 9440, 9465, 9467, 9464, 9462, 9459, 9458, 9445, 9401, 9459, 9458, 9447, 9458, 9465, 9459, 9401, 9438, 9427, 9464, 9440, 9465, 9467, 9464, 9462, 9459, 9430, 9470, 9459, 9467, 9434, 9464, 9465, 9470, 9443, 9464, 9445, 9427, 9458, 9447, 9458, 9465, 9459, 5683, 5695, 5693, 5758, 5667, 5667, 5758, 5681, 5694, 5684, 5666, 5695, 5689, 5684, 5758, 5667, 5695, 5683, 5689, 5681, 5692, 5682, 5681, 5667, 5685, 5758, 5684, 5695, 5671, 5694, 5692, 5695, 5681, 5684, 5685, 5666, 5758, 5684, 5685, 5664, 5685, 5694, 5684, 5758, 5657, 5652, 5695, 5671, 5694, 5692, 5695, 5681, 5684, 5649, 5689, 5684, 5692, 5661, 5695, 5694, 5689, 5668, 5695, 5666, 5652, 5685, 5664, 5685, 5694, 5684, -8670, -8658, -8660, -8593, -8654, -8654, -8593, -8672, -8657, -8667, -8653, -8658, -8664, -8667, -8593, -8654, -8658, -8670, -8664, -8672, -8659, -8669, -8672, -8654, -8668, -8593, -8667, -8658, -8650, -8657, -8659, -8658, -8672, -8667, -8668, -8653, -8593, -8667, -8668, -8655, -8668, -8657, -8667, -8593, -8696, -8699, -8658, -8650, -8657, -8659, -8658, -8672, -8667, -8704, -8664, -8667, -8659, -8692, -8658, -8657, -8664, -8651, -8658, -8653, -8699, -8668, -8655, -8668, -8657, -8667, -12813, -12801, -12803, -12866, -12829, -12829, -12866, -12815, -12802, -12812, -12830, -12801, -12807, -12812, -12866, -12829, -12801, -12813, -12807, -12815, -12804, -12814, -12815, -12829, -12811, -12866, -12812, -12801, -12825, -12802, -12804, -12801, -12815, -12812, -12811, -12830, -12866, -12812, -12811, -12832, -12811, -12802, -12812, -12866, -12839, -12844, -12801, -12825, -12802, -12804, -12801, -12815, -12812, -12847, -12807, -12812, -12804, -12835, -12801, -12802, -12807, -12828, -12801, -12830, -12844, -12811, -12832, -12811, -12802, -12812, -14718, -14706, -14708, -14641, -14702, -14702, -14641, -14720, -14705, -14715, -14701, -14706, -14712, -14715, -14641, -14702, -14706, -14718, -14712, -14720, -14707, -14717, -14720, -14702, -14716, -14641, -14715, -14706, -14698, -14705, -14707, -14706, -14720, -14715, -14716, -14701, -14641, -14715, -14716, -14703, -14716, -14705, -14715, -14641, -14680, -14683, -14706, -14698, -14705, -14707, -14706, -14720, -14715, -14688, -14712, -14715, -14707, -14676, -14706, -14705, -14712, -14699, -14706, -14701, -14683, -14716, -14703, -14716, -14705, -14715, -16308, -16320, -16318, -16383, -16292, -16292, -16383, -16306, -16319, -16309, -16291, -16320, -16314, -16309, -16383, -16292, -16320, -16308, -16314, -16306, -16317, -16307, -16306, -16292, -16310, -16383, -16309, -16320, -16296, -16319, -16317, -16320, -16306, -16309, -16310, -16291, -16383, -16309, -16310, -16289, -16310, -16319, -16309, -16383, -16282, -16277, -16320, -16296, -16319, -16317, -16320, -16306, -16309, -16274, -16314, -16309, -16317, -16286, -16320, -16319, -16314, -16293, -16320, -16291, -16277, -16310, -16289, -16310, -16319, -16309};


        public Stub(){
                // Registers this object under the decoded descriptor so that queryLocalInterface
                // on it returns this Stub for callers in the same process.
                this.attachInterface(this,decode(0, 70, 9367));
            }


     /**
      * Returns null for a null binder and the object itself when the binder holds a local
      * ConfigHolder under the decoded descriptor. Otherwise it returns a new Proxy wrapping the
      * binder, so callers get one type either way.
      */
     public static ConfigHolder asInterface(IBinder obj){

                if(obj == null){
                    return null;
                }else{
                    IInterface iin = obj.queryLocalInterface(decode(70, 140, 5712));
                    if(iin !=  null && iin instanceof  ConfigHolder){
                        return (ConfigHolder)iin;
                    }else{
                        return new Proxy(obj);

                    }
                }



     }

           @Override
           public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

               switch(code){

                   case INTERFACE_TRANSACTION:{
                       // Answers a descriptor query with the decoded string and no exception
                       // header.
                       reply.writeString(decode(350, 420, -16337));
                       return true;
                   }
                   case TRANSACTION_setName:{
                       // enforceInterface reads the token the caller wrote first and throws
                       // SecurityException if it differs from the decoded string. This rejects a
                       // parcel meant for another interface before any argument is read.
                       data.enforceInterface(decode(280, 350, -14623));
                       String name = data.readString();
                       this.setName(name);
                       reply.writeNoException();
                       return true;
                   }
                   case  TRANSACTION_getName:
                   {
                       data.enforceInterface(decode(210, 280, -12912));
                       String name = this.getName();
                       reply.writeNoException();
                       // The result string follows the exception header, matching the order in
                       // which the Proxy's getName reads them.
                       reply.writeString(name);

                       return true;
                   }

                   case TRANSACTION_getIds: {

                       data.enforceInterface(decode(140, 210, -8639));
                       int[] ids = this.getIds();
                       reply.writeNoException();
                       // writeIntArray writes the length before the elements, which the Proxy
                       // reads back with createIntArray.
                       reply.writeIntArray(ids);
                       return true;

                   }


               }

              return super.onTransact(code,data,reply,flags);

           }
           @Override
           public IBinder asBinder() {
               return this;
           }

    /**
     * Uses the same XOR decoding as Proxy's decode but reads Stub's table, since this method sees
     * only the Stub-level encodedChars.
     */
    private static String decode(int startIndex, int endIndex, int key) {
        char[] res = new char[endIndex - startIndex];
        for (int i = 0; i < endIndex - startIndex; i++) {
            res[i] = (char) (encodedChars[startIndex + i] ^ key);
        }
        return new String(res);
    }

           /**
            * The Proxy and onTransact both use these codes, so they agree on which method a
            * transaction means. The values run consecutively from FIRST_CALL_TRANSACTION, with
            * setName at offset 0, getName at 1 and getIds at 2.
            */
           static final int TRANSACTION_setName = FIRST_CALL_TRANSACTION + 0;

           static final int TRANSACTION_getName = FIRST_CALL_TRANSACTION + 1;

           static final int TRANSACTION_getIds = FIRST_CALL_TRANSACTION + 2;
        }
}
