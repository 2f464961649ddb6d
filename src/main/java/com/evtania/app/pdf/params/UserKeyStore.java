/*
 * Describes a user's signing credentials in one of two forms: a key store file with a password and
 * type, or a separate private key file and certificate file, plus an optional certificate chain.
 * usingKeystore tells which form applies, and valid records whether the needed files existed at
 * construction. The object can be sent through a Parcel or turned into bytes with toByteArray and
 * back with fromByteArray. Each pair must write and read the fields in the same order.
 */
package com.evtania.app.pdf.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.base.model.ByteSource;
import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class UserKeyStore implements Parcelable, ByteSource {


    private String password;
    /**
     * Defaults to PKCS12, so objects built without a type still have one, which toByteArray needs
     * for name().
     */
    private com.evtania.app.docsign.params.KeyStoreType keyStoreType = com.evtania.app.docsign.params.KeyStoreType.PKCS12;
    private File keystoreFile;

    private boolean usingKeystore;
    private boolean valid;

    private File certificateFile;
    private String commonName;
    private File privateKeyFile;
    private File[] certificateChain;


    public UserKeyStore() {
    }

    /**
     * Mirrors writeToParcel field by field; the key store type arrives as an ordinal, with -1 for
     * null.
     */
    protected UserKeyStore(Parcel in) {
        this.certificateFile = (File) in.readSerializable();
        this.commonName = in.readString();
        int tmpKeyStoreType = in.readInt();
        // Because the type is decoded by ordinal, reordering the KeyStoreType constants changes
        // which type a given number maps to.
        this.keyStoreType = tmpKeyStoreType == -1 ? null : com.evtania.app.docsign.params.KeyStoreType.values()[tmpKeyStoreType];
        this.keystoreFile = (File) in.readSerializable();
        this.password = in.readString();
        this.privateKeyFile = (File) in.readSerializable();
        this.usingKeystore = in.readByte() != 0;
        this.valid = in.readByte() != 0;
        // A length of zero leaves certificateChain null, so an empty array that was written comes
        // back as null.
        int length = in.readInt();
        if (length > 0) {
            certificateChain = new File[length];
            for (int i = 0; i < length; i++) {
                certificateChain[i] = (File) in.readSerializable();
            }
        }
    }

    public static final Creator<UserKeyStore> CREATOR = new Creator<UserKeyStore>() {
        @Override
        public UserKeyStore createFromParcel(Parcel source) {
            return new UserKeyStore(source);
        }

        @Override
        public UserKeyStore[] newArray(int size) {
            return new UserKeyStore[size];
        }
    };

    /**
     * The data must come from toByteArray. If a read error occurs, the fields already read are
     * kept and the rest stay at their defaults.
     */
    public UserKeyStore(byte[] data) {
        fromByteArray(data);
    }

    public UserKeyStore(File privateKeyFile, File certificateFile) {
        this.privateKeyFile = privateKeyFile;
        this.certificateFile = certificateFile;
        usingKeystore = false;

        // Uses isFile, so a directory counts as missing; both files must be regular files for
        // valid to be true.
        if( privateKeyFile == null || !privateKeyFile.isFile()
                || certificateFile == null || !certificateFile.isFile()) {
            valid = false;
            RhLogger.e("提供的私钥或证书文件不存在");
        } else {
            valid = true;
        }
    }

    public UserKeyStore(File keystoreFile, String password, KeyStoreType keyStoreType) {
        // Converts the legacy KeyStoreType with fixedType, then delegates with no common name.
        this(keystoreFile, password, keyStoreType.fixedType());
    }

    public UserKeyStore(File keystoreFile, String password, com.evtania.app.docsign.params.KeyStoreType keyStoreType) {
        this(null, keystoreFile, password, keyStoreType);
    }

    public UserKeyStore(String privateKeyFilePath, String certificateFilePath) {
        this(new File(privateKeyFilePath), new File(certificateFilePath));
    }

    @Deprecated
    public UserKeyStore(String commonName, File keystoreFile, String password, KeyStoreType keyStoreType) {
       this(commonName, keystoreFile, password, keyStoreType.fixedType());
    }

    public UserKeyStore(String commonName, File keystoreFile, String password, com.evtania.app.docsign.params.KeyStoreType keyStoreType) {
        this.commonName = commonName;
        this.keyStoreType = keyStoreType;
        this.password = password;
        usingKeystore = true;
        // A missing file leaves keystoreFile null, so getKeystoreFilePath then returns null. The
        // name, password and type are kept either way. exists() is used here, so a directory
        // passes.
        if(keystoreFile == null || !keystoreFile.exists()) {
            valid = false;
            RhLogger.e("提供的密钥库文件不存在: " + keystoreFile);
        } else {
            this.keystoreFile = keystoreFile;
            valid = true;
        }
    }


    public File[] getCertificateChain() {
        return certificateChain;
    }

    public void setCertificateChain(File[] certificateChain) {
        this.certificateChain = certificateChain;
    }

    public void loadCertificateChain(File file){
        try {
            byte[] buffer = new byte[(int) file.length()];
            DataInputStream fis = new DataInputStream(new FileInputStream(file));
            fis.readFully(buffer);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for a non-null chain with at least one entry.
     */
    public boolean haCertificateChain() {
        return certificateChain != null && certificateChain.length > 0;
    }

    public File getCertificateFile() {
        return certificateFile;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public com.evtania.app.docsign.params.KeyStoreType getKeyStoreType() {
        return keyStoreType;
    }

    @Deprecated
    public void setKeyStoreType(KeyStoreType keyStoreType) {
        this.keyStoreType = keyStoreType.fixedType();
    }

    public void setKeyStoreType(com.evtania.app.docsign.params.KeyStoreType keyStoreType) {
        this.keyStoreType = keyStoreType;
    }

    public File getKeystoreFile() {
        return keystoreFile;
    }

    public void setKeystoreFile(File keystoreFile) {
        this.keystoreFile = keystoreFile;
    }

    public void setKeystoreFile(String keystoreFilePath) {
        this.keystoreFile = new File(keystoreFilePath);
    }

    public String getKeystoreFilePath() {
        return keystoreFile == null ? null : keystoreFile.getAbsolutePath();
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public File getPrivateKeyFile() {
        return privateKeyFile;
    }

    public boolean isUsingKeystore() {
        return usingKeystore;
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.certificateFile);
        dest.writeString(this.commonName);
        // A null type is written as -1, because calling ordinal on null would throw.
        dest.writeInt(this.keyStoreType == null ? -1 : this.keyStoreType.ordinal());
        dest.writeSerializable(this.keystoreFile);
        dest.writeString(this.password);
        dest.writeSerializable(this.privateKeyFile);
        dest.writeByte(this.usingKeystore ? (byte) 1 : (byte) 0);
        dest.writeByte(this.valid ? (byte) 1 : (byte) 0);
        // A null chain is written as length 0, which reads back as null.
        if (certificateChain != null) {
            dest.writeInt(certificateChain.length);
            for (File file : certificateChain) {
                dest.writeSerializable(file);
            }
        } else {
            dest.writeInt(0);
        }
    }

    @Override
    public byte[] toByteArray() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // Null files are stored as empty strings, and fileOrNull turns empty strings back into
            // null when reading.
            IOUtils.writeUTF(dos, certificateFile == null ? "" : certificateFile.getAbsolutePath());
            IOUtils.writeUTF(dos, keystoreFile == null ? "" : keystoreFile.getAbsolutePath());
            IOUtils.writeUTF(dos, privateKeyFile == null ? "" : privateKeyFile.getAbsolutePath());
            IOUtils.writeUTF(dos, commonName);
            IOUtils.writeUTF(dos, password);
            IOUtils.writeUTF(dos, keyStoreType.name());
            dos.writeBoolean(usingKeystore);
            dos.writeBoolean(valid);

            // The chain is stored as a count followed by one path per entry; the count lets
            // fromByteArray size the array before reading.
            int len = certificateChain != null ? certificateChain.length : 0;
            dos.writeInt(len);
            if (len > 0) {
                for (File file : certificateChain) {
                    IOUtils.writeUTF(dos, file.getAbsolutePath());
                }
            }
        } catch (IOException ignored) {
            // An IOException while writing returns null rather than a partial array.
            return null;
        }
        return baos.toByteArray();
    }

    /**
     * Expects a non-null path; only the empty string maps to null.
     */
    private static File fileOrNull(String path) {
        return path.isEmpty() ? null : new File(path);
    }

    @Override
    public void fromByteArray(byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);
        try {
            certificateFile = fileOrNull(dis.readUTF());
            keystoreFile = fileOrNull(dis.readUTF());
            privateKeyFile = fileOrNull(dis.readUTF());
            commonName = dis.readUTF();
            password = dis.readUTF();
            // The type is stored by name, so unlike the Parcel form it does not depend on constant
            // order. An unknown name makes valueOf throw IllegalArgumentException, which the
            // IOException handler does not catch.
            keyStoreType = com.evtania.app.docsign.params.KeyStoreType.valueOf(dis.readUTF());
            usingKeystore = dis.readBoolean();
            valid = dis.readBoolean();
            int len = dis.readInt();
            if (len > 0) {
                certificateChain = new File[len];
                for (int i = 0; i < len; i++) {
                    // Chain entries do not go through fileOrNull, so a stored empty path becomes a
                    // File with an empty path rather than null.
                    certificateChain[i] = new File(dis.readUTF());
                }
            }
        } catch (IOException ignored) {
        }
    }
}
