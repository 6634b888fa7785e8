package com.lanvodex.tcp.commands.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class TCPMessage {
   private static final Descriptors.Descriptor internal_static_tcpMessage_descriptor;
   private static final GeneratedMessageV3.FieldAccessorTable internal_static_tcpMessage_fieldAccessorTable;
   private static final Descriptors.Descriptor internal_static_Device_descriptor;
   private static final GeneratedMessageV3.FieldAccessorTable internal_static_Device_fieldAccessorTable;
   private static final Descriptors.Descriptor internal_static_CameraInfo_descriptor;
   private static final GeneratedMessageV3.FieldAccessorTable internal_static_CameraInfo_fieldAccessorTable;
   private static final Descriptors.Descriptor internal_static_DeviceStatus_descriptor;
   private static final GeneratedMessageV3.FieldAccessorTable internal_static_DeviceStatus_fieldAccessorTable;
   private static Descriptors.FileDescriptor descriptor;

   private TCPMessage() {
   }

   public static void registerAllExtensions(ExtensionRegistryLite registry) {
   }

   public static void registerAllExtensions(ExtensionRegistry registry) {
      registerAllExtensions((ExtensionRegistryLite)registry);
   }

   public static Descriptors.FileDescriptor getDescriptor() {
      return descriptor;
   }

   static {
      String[] descriptorData = new String[]{
            "\n\bmy.proto\"\u0098\u0001\n\ntcpMessage\u0012\u0013\n\u000bmessageUUID\u0018\u0001 \u0002(\t\u0012!\n\u000bmessageType\u0018\u0002 \u0002(\u000e2\f.messageType\u0012\u0016\n\u000emessageContent\u0018\u0003 \u0002(\t\u0012\u0012\n\ndeviceUUID\u0018\u0004 \u0001(\t\u0012&\n\u0011messageDecodeMeta\u0018\u0005 \u0002(\u000e2\u000b.DecodeMeta\"\u00a1\u0001\n\u0006Device\u0012\u0012\n\ndeviceUUID\u0018\u0001 \u0002(\t\u0012\u0016\n\u000edeviceNickName\u0018\u0002 \u0001(\t\u0012\u0014\n\fc3pModelName\u0018\u0003 \u0001(\t\u0012\u001d\n\u0015deviceSoftwareVersion\u0018\u0004 \u0001(\t\u0012\u0010\n\bisOnline\u0018\u0005 \u0001(\b\u0012\u0011\n\tfreeSpace\u0018\u0006 \u0001(\u0003\u0012\u0011\n\ttimestamp\u0018\u0007 \u0001(\t\"\u00ab\u0001\n\nCameraInfo\u0012\u0011\n\tavailable\u0018\u0001 \u0002(\b\u0012\u0012\n\ncameraName\u0018\u0002 \u0001(\t\u0012\u0013\n\u000bisStreaming\u0018\u0003 \u0001(\b\u0012\u0012\n\ncameraDimX\u0018\u0004 \u0001(\u0005\u0012\u0012\n\ncameraDimY\u0018\u0005 \u0001(\u0005\u0012\u0012\n\ncameraUUID\u0018\u0006 \u0001(\t\u0012\u0012\n\nstreamUUID\u0018\u0007 \u0001(\t\u0012\u0011\n\tcameraFps\u0018\b \u0001(\u0005\"$\n\fDeviceStatus\u0012\u0014\n\fdeviceStatus\u0018\u0001 \u0002(\t*;\n\u000bmessageType\u0012\r\n\tforClient\u0010\u0001\u0012\r\n\tforServer\u0010\u0002\u0012\u000e\n\nfromClient\u0010\u0003*\u00ab\u0007\n\nDecodeMeta\u0012\b\n\u0004auth\u0010\u0001\u0012\u0012\n\u000eprinter_update\u0010\u0002\u0012\u0010\n\fprint_update\u0010\u0003\u0012\u000f\n\u000btemp_update\u0010\u0004\u0012\u0019\n\u0015print_progress_update\u0010\u0005\u0012\u0011\n\rdevice_update\u0010\u0006\u0012\u000b\n\u0007verbose\u0010\u0007\u0012\u0012\n\u000ecomport_update\u0010\b\u0012\u0011\n\rcamera_update\u0010\t\u0012\u0013\n\u000fsendCommandDesc\u0010\n\u0012\u000e\n\naddPrinter\u0010\u000b\u0012\u0011\n\rremovePrinter\u0010\f\u0012\u0017\n\u0013removeCustomPrinter\u0010\r\u0012\u0012\n\u000econnectPrinter\u0010\u000e\u0012\u0015\n\u0011disconnectPrinter\u0010\u000f\u0012\u0019\n\u0015checkPrinterConnected\u0010\u0010\u0012\u000f\n\u000bmovePrinter\u0010\u0011\u0012\u0010\n\fmovePrinterE\u0010\u0012\u0012\u000f\n\u000bpreheatTemp\u0010\u0013\u0012\u000b\n\u0007setTemp\u0010\u0014\u0012\n\n\u0006setFan\u0010\u0015\u0012\u000e\n\nstartGcode\u0010\u0016\u0012\u000e\n\npauseGcode\u0010\u0017\u0012\u0010\n\funPauseGcode\u0010\u0018\u0012\r\n\tstopGcode\u0010\u0019\u0012\u0012\n\u000egetAllPrinters\u0010\u001a\u0012\u000f\n\u000bgetComPorts\u0010\u001b\u0012\f\n\bgetTemps\u0010\u001c\u0012\u0010\n\fcameraStream\u0010\u001d\u0012\u0010\n\fpreparePrint\u0010\u001e\u0012\u000f\n\u000bstartStream\u0010\u001f\u0012\u000e\n\nstopStream\u0010 \u0012\u0013\n\u000fmessageResponse\u0010!\u0012\u0013\n\u000fconnectPrinter1\u0010\"\u0012\u0017\n\u0013GetAllCameraDevices\u0010#\u0012\f\n\bS3Bucket\u0010$\u0012\u0018\n\u0014updateCameraOnDevice\u0010%\u0012\u0013\n\u000fterminal_update\u0010&\u0012\u0010\n\fcamera_error\u0010'\u0012\u0011\n\rsignal_update\u0010(\u0012\u001c\n\u0018updateDeviceInfoToDevice\u0010)\u0012\u0013\n\u000flowSpaceWarning\u0010*\u0012\u001f\n\u001bupdateCustomPrinterOnDevice\u0010+\u0012\u0013\n\u000fenable_steppers\u0010,\u0012\u0012\n\u000euploadingMedia\u0010-\u0012\u0012\n\u000ecomPortConnect\u0010.\u0012\u0015\n\u0011comPortDisconnect\u0010/\u0012\u0010\n\fdeviceStatus\u00100B\fB\nTCPMessage"
      };
      descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0]);
      internal_static_tcpMessage_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(0);
      internal_static_tcpMessage_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tcpMessage_descriptor, new String[]{"MessageUUID", "MessageType", "MessageContent", "DeviceUUID", "MessageDecodeMeta"});
      internal_static_Device_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(1);
      internal_static_Device_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_Device_descriptor, new String[]{"DeviceUUID", "DeviceNickName", "C3PModelName", "DeviceSoftwareVersion", "IsOnline", "FreeSpace", "Timestamp"});
      internal_static_CameraInfo_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(2);
      internal_static_CameraInfo_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_CameraInfo_descriptor, new String[]{"Available", "CameraName", "IsStreaming", "CameraDimX", "CameraDimY", "CameraUUID", "StreamUUID", "CameraFps"});
      internal_static_DeviceStatus_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(3);
      internal_static_DeviceStatus_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_DeviceStatus_descriptor, new String[]{"DeviceStatus"});
   }

   public static enum DecodeMeta implements ProtocolMessageEnum {
      auth(1),
      printer_update(2),
      print_update(3),
      temp_update(4),
      print_progress_update(5),
      device_update(6),
      verbose(7),
      comport_update(8),
      camera_update(9),
      sendCommandDesc(10),
      addPrinter(11),
      removePrinter(12),
      removeCustomPrinter(13),
      connectPrinter(14),
      disconnectPrinter(15),
      checkPrinterConnected(16),
      movePrinter(17),
      movePrinterE(18),
      preheatTemp(19),
      setTemp(20),
      setFan(21),
      startGcode(22),
      pauseGcode(23),
      unPauseGcode(24),
      stopGcode(25),
      getAllPrinters(26),
      getComPorts(27),
      getTemps(28),
      cameraStream(29),
      preparePrint(30),
      startStream(31),
      stopStream(32),
      messageResponse(33),
      connectPrinter1(34),
      GetAllCameraDevices(35),
      S3Bucket(36),
      updateCameraOnDevice(37),
      terminal_update(38),
      camera_error(39),
      signal_update(40),
      updateDeviceInfoToDevice(41),
      lowSpaceWarning(42),
      updateCustomPrinterOnDevice(43),
      enable_steppers(44),
      uploadingMedia(45),
      comPortConnect(46),
      comPortDisconnect(47),
      deviceStatus(48);

      public static final int auth_VALUE = 1;
      public static final int printer_update_VALUE = 2;
      public static final int print_update_VALUE = 3;
      public static final int temp_update_VALUE = 4;
      public static final int print_progress_update_VALUE = 5;
      public static final int device_update_VALUE = 6;
      public static final int verbose_VALUE = 7;
      public static final int comport_update_VALUE = 8;
      public static final int camera_update_VALUE = 9;
      public static final int sendCommandDesc_VALUE = 10;
      public static final int addPrinter_VALUE = 11;
      public static final int removePrinter_VALUE = 12;
      public static final int removeCustomPrinter_VALUE = 13;
      public static final int connectPrinter_VALUE = 14;
      public static final int disconnectPrinter_VALUE = 15;
      public static final int checkPrinterConnected_VALUE = 16;
      public static final int movePrinter_VALUE = 17;
      public static final int movePrinterE_VALUE = 18;
      public static final int preheatTemp_VALUE = 19;
      public static final int setTemp_VALUE = 20;
      public static final int setFan_VALUE = 21;
      public static final int startGcode_VALUE = 22;
      public static final int pauseGcode_VALUE = 23;
      public static final int unPauseGcode_VALUE = 24;
      public static final int stopGcode_VALUE = 25;
      public static final int getAllPrinters_VALUE = 26;
      public static final int getComPorts_VALUE = 27;
      public static final int getTemps_VALUE = 28;
      public static final int cameraStream_VALUE = 29;
      public static final int preparePrint_VALUE = 30;
      public static final int startStream_VALUE = 31;
      public static final int stopStream_VALUE = 32;
      public static final int messageResponse_VALUE = 33;
      public static final int connectPrinter1_VALUE = 34;
      public static final int GetAllCameraDevices_VALUE = 35;
      public static final int S3Bucket_VALUE = 36;
      public static final int updateCameraOnDevice_VALUE = 37;
      public static final int terminal_update_VALUE = 38;
      public static final int camera_error_VALUE = 39;
      public static final int signal_update_VALUE = 40;
      public static final int updateDeviceInfoToDevice_VALUE = 41;
      public static final int lowSpaceWarning_VALUE = 42;
      public static final int updateCustomPrinterOnDevice_VALUE = 43;
      public static final int enable_steppers_VALUE = 44;
      public static final int uploadingMedia_VALUE = 45;
      public static final int comPortConnect_VALUE = 46;
      public static final int comPortDisconnect_VALUE = 47;
      public static final int deviceStatus_VALUE = 48;
      private static final Internal.EnumLiteMap<DecodeMeta> internalValueMap = new Internal.EnumLiteMap<DecodeMeta>() {
         public DecodeMeta findValueByNumber(int number) {
            return DecodeMeta.forNumber(number);
         }
      };
      private static final DecodeMeta[] VALUES = values();
      private final int value;

      public final int getNumber() {
         return this.value;
      }

      @Deprecated
      public static DecodeMeta valueOf(int value) {
         return forNumber(value);
      }

      public static DecodeMeta forNumber(int value) {
         switch (value) {
            case 1:
               return auth;
            case 2:
               return printer_update;
            case 3:
               return print_update;
            case 4:
               return temp_update;
            case 5:
               return print_progress_update;
            case 6:
               return device_update;
            case 7:
               return verbose;
            case 8:
               return comport_update;
            case 9:
               return camera_update;
            case 10:
               return sendCommandDesc;
            case 11:
               return addPrinter;
            case 12:
               return removePrinter;
            case 13:
               return removeCustomPrinter;
            case 14:
               return connectPrinter;
            case 15:
               return disconnectPrinter;
            case 16:
               return checkPrinterConnected;
            case 17:
               return movePrinter;
            case 18:
               return movePrinterE;
            case 19:
               return preheatTemp;
            case 20:
               return setTemp;
            case 21:
               return setFan;
            case 22:
               return startGcode;
            case 23:
               return pauseGcode;
            case 24:
               return unPauseGcode;
            case 25:
               return stopGcode;
            case 26:
               return getAllPrinters;
            case 27:
               return getComPorts;
            case 28:
               return getTemps;
            case 29:
               return cameraStream;
            case 30:
               return preparePrint;
            case 31:
               return startStream;
            case 32:
               return stopStream;
            case 33:
               return messageResponse;
            case 34:
               return connectPrinter1;
            case 35:
               return GetAllCameraDevices;
            case 36:
               return S3Bucket;
            case 37:
               return updateCameraOnDevice;
            case 38:
               return terminal_update;
            case 39:
               return camera_error;
            case 40:
               return signal_update;
            case 41:
               return updateDeviceInfoToDevice;
            case 42:
               return lowSpaceWarning;
            case 43:
               return updateCustomPrinterOnDevice;
            case 44:
               return enable_steppers;
            case 45:
               return uploadingMedia;
            case 46:
               return comPortConnect;
            case 47:
               return comPortDisconnect;
            case 48:
               return deviceStatus;
            default:
               return null;
         }
      }

      public static Internal.EnumLiteMap<DecodeMeta> internalGetValueMap() {
         return internalValueMap;
      }

      public final Descriptors.EnumValueDescriptor getValueDescriptor() {
         return (Descriptors.EnumValueDescriptor)getDescriptor().getValues().get(this.ordinal());
      }

      public final Descriptors.EnumDescriptor getDescriptorForType() {
         return getDescriptor();
      }

      public static final Descriptors.EnumDescriptor getDescriptor() {
         return (Descriptors.EnumDescriptor)TCPMessage.getDescriptor().getEnumTypes().get(1);
      }

      public static DecodeMeta valueOf(Descriptors.EnumValueDescriptor desc) {
         if (desc.getType() != getDescriptor()) {
            throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
         } else {
            return VALUES[desc.getIndex()];
         }
      }

      private DecodeMeta(int value) {
         this.value = value;
      }
   }

   public static enum messageType implements ProtocolMessageEnum {
      forClient(1),
      forServer(2),
      fromClient(3);

      public static final int forClient_VALUE = 1;
      public static final int forServer_VALUE = 2;
      public static final int fromClient_VALUE = 3;
      private static final Internal.EnumLiteMap<messageType> internalValueMap = new Internal.EnumLiteMap<messageType>() {
         public messageType findValueByNumber(int number) {
            return messageType.forNumber(number);
         }
      };
      private static final messageType[] VALUES = values();
      private final int value;

      public final int getNumber() {
         return this.value;
      }

      @Deprecated
      public static messageType valueOf(int value) {
         return forNumber(value);
      }

      public static messageType forNumber(int value) {
         switch (value) {
            case 1:
               return forClient;
            case 2:
               return forServer;
            case 3:
               return fromClient;
            default:
               return null;
         }
      }

      public static Internal.EnumLiteMap<messageType> internalGetValueMap() {
         return internalValueMap;
      }

      public final Descriptors.EnumValueDescriptor getValueDescriptor() {
         return (Descriptors.EnumValueDescriptor)getDescriptor().getValues().get(this.ordinal());
      }

      public final Descriptors.EnumDescriptor getDescriptorForType() {
         return getDescriptor();
      }

      public static final Descriptors.EnumDescriptor getDescriptor() {
         return (Descriptors.EnumDescriptor)TCPMessage.getDescriptor().getEnumTypes().get(0);
      }

      public static messageType valueOf(Descriptors.EnumValueDescriptor desc) {
         if (desc.getType() != getDescriptor()) {
            throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
         } else {
            return VALUES[desc.getIndex()];
         }
      }

      private messageType(int value) {
         this.value = value;
      }
   }

   public static final class tcpMessage extends GeneratedMessageV3 implements tcpMessageOrBuilder {
      private int bitField0_;
      public static final int MESSAGEUUID_FIELD_NUMBER = 1;
      private volatile Object messageUUID_;
      public static final int MESSAGETYPE_FIELD_NUMBER = 2;
      private int messageType_;
      public static final int MESSAGECONTENT_FIELD_NUMBER = 3;
      private volatile Object messageContent_;
      public static final int DEVICEUUID_FIELD_NUMBER = 4;
      private volatile Object deviceUUID_;
      public static final int MESSAGEDECODEMETA_FIELD_NUMBER = 5;
      private int messageDecodeMeta_;
      private byte memoizedIsInitialized;
      private static final long serialVersionUID = 0L;
      private static final tcpMessage DEFAULT_INSTANCE;
      @Deprecated
      public static final Parser<tcpMessage> PARSER;

      private tcpMessage(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
         this.memoizedIsInitialized = -1;
      }

      private tcpMessage() {
         this.memoizedIsInitialized = -1;
         this.messageUUID_ = "";
         this.messageType_ = 1;
         this.messageContent_ = "";
         this.deviceUUID_ = "";
         this.messageDecodeMeta_ = 1;
      }

      protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
         return new tcpMessage();
      }

      public final UnknownFieldSet getUnknownFields() {
         return this.unknownFields;
      }

      private tcpMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         if (extensionRegistry == null) {
            throw new NullPointerException();
         } else {
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
               boolean done = false;

               while(!done) {
                  int tag = input.readTag();
                  switch(tag) {
                     case 0:
                        done = true;
                        break;
                     case 10: {
                        ByteString bs = input.readBytes();
                        this.bitField0_ |= 1;
                        this.messageUUID_ = bs;
                        break;
                     }
                     case 16: {
                        int rawValue = input.readEnum();
                        messageType value = TCPMessage.messageType.valueOf(rawValue);
                        if (value == null) {
                           unknownFields.mergeVarintField(2, rawValue);
                        } else {
                           this.bitField0_ |= 2;
                           this.messageType_ = rawValue;
                        }
                        break;
                     }
                     case 26: {
                        ByteString bs = input.readBytes();
                        this.bitField0_ |= 4;
                        this.messageContent_ = bs;
                        break;
                     }
                     case 34: {
                        ByteString bs = input.readBytes();
                        this.bitField0_ |= 8;
                        this.deviceUUID_ = bs;
                        break;
                     }
                     case 40: {
                        int rawValue = input.readEnum();
                        TCPMessage.DecodeMeta value = TCPMessage.DecodeMeta.valueOf(rawValue);
                        if (value == null) {
                           unknownFields.mergeVarintField(5, rawValue);
                        } else {
                           this.bitField0_ |= 16;
                           this.messageDecodeMeta_ = rawValue;
                        }
                        break;
                     }
                     default:
                        if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                           done = true;
                        }
                  }
               }
            } catch (InvalidProtocolBufferException e) {
               throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
               throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
               this.unknownFields = unknownFields.build();
               this.makeExtensionsImmutable();
            }

         }
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return TCPMessage.internal_static_tcpMessage_descriptor;
      }

      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return TCPMessage.internal_static_tcpMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(tcpMessage.class, tcpMessage.Builder.class);
      }

      public boolean hasMessageUUID() {
         return (this.bitField0_ & 1) != 0;
      }

      public String getMessageUUID() {
         Object ref = this.messageUUID_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
               this.messageUUID_ = s;
            }

            return s;
         }
      }

      public ByteString getMessageUUIDBytes() {
         Object ref = this.messageUUID_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.messageUUID_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      public boolean hasMessageType() {
         return (this.bitField0_ & 2) != 0;
      }

      public TCPMessage.messageType getMessageType() {
         TCPMessage.messageType result = TCPMessage.messageType.valueOf(this.messageType_);
         return result == null ? TCPMessage.messageType.forClient : result;
      }

      public boolean hasMessageContent() {
         return (this.bitField0_ & 4) != 0;
      }

      public String getMessageContent() {
         Object ref = this.messageContent_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
               this.messageContent_ = s;
            }

            return s;
         }
      }

      public ByteString getMessageContentBytes() {
         Object ref = this.messageContent_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.messageContent_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      public boolean hasDeviceUUID() {
         return (this.bitField0_ & 8) != 0;
      }

      public String getDeviceUUID() {
         Object ref = this.deviceUUID_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
               this.deviceUUID_ = s;
            }

            return s;
         }
      }

      public ByteString getDeviceUUIDBytes() {
         Object ref = this.deviceUUID_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.deviceUUID_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      public boolean hasMessageDecodeMeta() {
         return (this.bitField0_ & 16) != 0;
      }

      public TCPMessage.DecodeMeta getMessageDecodeMeta() {
         TCPMessage.DecodeMeta result = TCPMessage.DecodeMeta.valueOf(this.messageDecodeMeta_);
         return result == null ? TCPMessage.DecodeMeta.auth : result;
      }

      public final boolean isInitialized() {
         byte isInitialized = this.memoizedIsInitialized;
         if (isInitialized == 1) {
            return true;
         } else if (isInitialized == 0) {
            return false;
         } else if (!this.hasMessageUUID()) {
            this.memoizedIsInitialized = 0;
            return false;
         } else if (!this.hasMessageType()) {
            this.memoizedIsInitialized = 0;
            return false;
         } else if (!this.hasMessageContent()) {
            this.memoizedIsInitialized = 0;
            return false;
         } else if (!this.hasMessageDecodeMeta()) {
            this.memoizedIsInitialized = 0;
            return false;
         } else {
            this.memoizedIsInitialized = 1;
            return true;
         }
      }

      public void writeTo(CodedOutputStream output) throws IOException {
         if ((this.bitField0_ & 1) != 0) {
            GeneratedMessageV3.writeString(output, 1, this.messageUUID_);
         }

         if ((this.bitField0_ & 2) != 0) {
            output.writeEnum(2, this.messageType_);
         }

         if ((this.bitField0_ & 4) != 0) {
            GeneratedMessageV3.writeString(output, 3, this.messageContent_);
         }

         if ((this.bitField0_ & 8) != 0) {
            GeneratedMessageV3.writeString(output, 4, this.deviceUUID_);
         }

         if ((this.bitField0_ & 16) != 0) {
            output.writeEnum(5, this.messageDecodeMeta_);
         }

         this.unknownFields.writeTo(output);
      }

      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if ((this.bitField0_ & 1) != 0) {
               size += GeneratedMessageV3.computeStringSize(1, this.messageUUID_);
            }

            if ((this.bitField0_ & 2) != 0) {
               size += CodedOutputStream.computeEnumSize(2, this.messageType_);
            }

            if ((this.bitField0_ & 4) != 0) {
               size += GeneratedMessageV3.computeStringSize(3, this.messageContent_);
            }

            if ((this.bitField0_ & 8) != 0) {
               size += GeneratedMessageV3.computeStringSize(4, this.deviceUUID_);
            }

            if ((this.bitField0_ & 16) != 0) {
               size += CodedOutputStream.computeEnumSize(5, this.messageDecodeMeta_);
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
         }
      }

      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof tcpMessage)) {
            return super.equals(obj);
         } else {
            tcpMessage other = (tcpMessage)obj;
            if (this.hasMessageUUID() != other.hasMessageUUID()) {
               return false;
            } else if (this.hasMessageUUID() && !this.getMessageUUID().equals(other.getMessageUUID())) {
               return false;
            } else if (this.hasMessageType() != other.hasMessageType()) {
               return false;
            } else if (this.hasMessageType() && this.messageType_ != other.messageType_) {
               return false;
            } else if (this.hasMessageContent() != other.hasMessageContent()) {
               return false;
            } else if (this.hasMessageContent() && !this.getMessageContent().equals(other.getMessageContent())) {
               return false;
            } else if (this.hasDeviceUUID() != other.hasDeviceUUID()) {
               return false;
            } else if (this.hasDeviceUUID() && !this.getDeviceUUID().equals(other.getDeviceUUID())) {
               return false;
            } else if (this.hasMessageDecodeMeta() != other.hasMessageDecodeMeta()) {
               return false;
            } else if (this.hasMessageDecodeMeta() && this.messageDecodeMeta_ != other.messageDecodeMeta_) {
               return false;
            } else {
               return this.unknownFields.equals(other.unknownFields);
            }
         }
      }

      public int hashCode() {
         if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
         } else {
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            if (this.hasMessageUUID()) {
               hash = 37 * hash + 1;
               hash = 53 * hash + this.getMessageUUID().hashCode();
            }

            if (this.hasMessageType()) {
               hash = 37 * hash + 2;
               hash = 53 * hash + this.messageType_;
            }

            if (this.hasMessageContent()) {
               hash = 37 * hash + 3;
               hash = 53 * hash + this.getMessageContent().hashCode();
            }

            if (this.hasDeviceUUID()) {
               hash = 37 * hash + 4;
               hash = 53 * hash + this.getDeviceUUID().hashCode();
            }

            if (this.hasMessageDecodeMeta()) {
               hash = 37 * hash + 5;
               hash = 53 * hash + this.messageDecodeMeta_;
            }

            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
         }
      }

      public static tcpMessage parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return (tcpMessage)PARSER.parseFrom(data);
      }

      public static tcpMessage parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (tcpMessage)PARSER.parseFrom(data, extensionRegistry);
      }

      public static tcpMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return (tcpMessage)PARSER.parseFrom(data);
      }

      public static tcpMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (tcpMessage)PARSER.parseFrom(data, extensionRegistry);
      }

      public static tcpMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return (tcpMessage)PARSER.parseFrom(data);
      }

      public static tcpMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (tcpMessage)PARSER.parseFrom(data, extensionRegistry);
      }

      public static tcpMessage parseFrom(InputStream input) throws IOException {
         return (tcpMessage)GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static tcpMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (tcpMessage)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static tcpMessage parseDelimitedFrom(InputStream input) throws IOException {
         return (tcpMessage)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static tcpMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (tcpMessage)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static tcpMessage parseFrom(CodedInputStream input) throws IOException {
         return (tcpMessage)GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static tcpMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (tcpMessage)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public tcpMessage.Builder newBuilderForType() {
         return newBuilder();
      }

      public static tcpMessage.Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static tcpMessage.Builder newBuilder(tcpMessage prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      public tcpMessage.Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new tcpMessage.Builder() : (new tcpMessage.Builder()).mergeFrom(this);
      }

      protected tcpMessage.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
         tcpMessage.Builder builder = new tcpMessage.Builder(parent);
         return builder;
      }

      public static tcpMessage getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static Parser<tcpMessage> parser() {
         return PARSER;
      }

      public Parser<tcpMessage> getParserForType() {
         return PARSER;
      }

      public tcpMessage getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      static {
         DEFAULT_INSTANCE = new tcpMessage();
         PARSER = new AbstractParser<tcpMessage>() {
            public tcpMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
               return new tcpMessage(input, extensionRegistry);
            }
         };
      }

      public static final class Builder extends GeneratedMessageV3.Builder<tcpMessage.Builder> implements tcpMessageOrBuilder {
         private int bitField0_;
         private Object messageUUID_;
         private int messageType_;
         private Object messageContent_;
         private Object deviceUUID_;
         private int messageDecodeMeta_;

         public static final Descriptors.Descriptor getDescriptor() {
            return TCPMessage.internal_static_tcpMessage_descriptor;
         }

         protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return TCPMessage.internal_static_tcpMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(tcpMessage.class, tcpMessage.Builder.class);
         }

         private Builder() {
            this.messageUUID_ = "";
            this.messageType_ = 1;
            this.messageContent_ = "";
            this.deviceUUID_ = "";
            this.messageDecodeMeta_ = 1;
            this.maybeForceBuilderInitialization();
         }

         private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.messageUUID_ = "";
            this.messageType_ = 1;
            this.messageContent_ = "";
            this.deviceUUID_ = "";
            this.messageDecodeMeta_ = 1;
            this.maybeForceBuilderInitialization();
         }

         private void maybeForceBuilderInitialization() {
            if (tcpMessage.alwaysUseFieldBuilders) {
            }

         }

         public tcpMessage.Builder clear() {
            super.clear();
            this.messageUUID_ = "";
            this.bitField0_ &= -2;
            this.messageType_ = 1;
            this.bitField0_ &= -3;
            this.messageContent_ = "";
            this.bitField0_ &= -5;
            this.deviceUUID_ = "";
            this.bitField0_ &= -9;
            this.messageDecodeMeta_ = 1;
            this.bitField0_ &= -17;
            return this;
         }

         public Descriptors.Descriptor getDescriptorForType() {
            return TCPMessage.internal_static_tcpMessage_descriptor;
         }

         public tcpMessage getDefaultInstanceForType() {
            return tcpMessage.getDefaultInstance();
         }

         public tcpMessage build() {
            tcpMessage result = this.buildPartial();
            if (!result.isInitialized()) {
               throw newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         public tcpMessage buildPartial() {
            tcpMessage result = new tcpMessage(this);
            int from_bitField0_ = this.bitField0_;
            int to_bitField0_ = 0;
            if ((from_bitField0_ & 1) != 0) {
               to_bitField0_ |= 1;
            }

            result.messageUUID_ = this.messageUUID_;
            if ((from_bitField0_ & 2) != 0) {
               to_bitField0_ |= 2;
            }

            result.messageType_ = this.messageType_;
            if ((from_bitField0_ & 4) != 0) {
               to_bitField0_ |= 4;
            }

            result.messageContent_ = this.messageContent_;
            if ((from_bitField0_ & 8) != 0) {
               to_bitField0_ |= 8;
            }

            result.deviceUUID_ = this.deviceUUID_;
            if ((from_bitField0_ & 16) != 0) {
               to_bitField0_ |= 16;
            }

            result.messageDecodeMeta_ = this.messageDecodeMeta_;
            result.bitField0_ = to_bitField0_;
            this.onBuilt();
            return result;
         }

         public tcpMessage.Builder clone() {
            return (tcpMessage.Builder)super.clone();
         }

         public tcpMessage.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (tcpMessage.Builder)super.setField(field, value);
         }

         public tcpMessage.Builder clearField(Descriptors.FieldDescriptor field) {
            return (tcpMessage.Builder)super.clearField(field);
         }

         public tcpMessage.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (tcpMessage.Builder)super.clearOneof(oneof);
         }

         public tcpMessage.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (tcpMessage.Builder)super.setRepeatedField(field, index, value);
         }

         public tcpMessage.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (tcpMessage.Builder)super.addRepeatedField(field, value);
         }

         public tcpMessage.Builder mergeFrom(Message other) {
            if (other instanceof tcpMessage) {
               return this.mergeFrom((tcpMessage)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         public tcpMessage.Builder mergeFrom(tcpMessage other) {
            if (other == tcpMessage.getDefaultInstance()) {
               return this;
            } else {
               if (other.hasMessageUUID()) {
                  this.bitField0_ |= 1;
                  this.messageUUID_ = other.messageUUID_;
                  this.onChanged();
               }

               if (other.hasMessageType()) {
                  this.setMessageType(other.getMessageType());
               }

               if (other.hasMessageContent()) {
                  this.bitField0_ |= 4;
                  this.messageContent_ = other.messageContent_;
                  this.onChanged();
               }

               if (other.hasDeviceUUID()) {
                  this.bitField0_ |= 8;
                  this.deviceUUID_ = other.deviceUUID_;
                  this.onChanged();
               }

               if (other.hasMessageDecodeMeta()) {
                  this.setMessageDecodeMeta(other.getMessageDecodeMeta());
               }

               this.mergeUnknownFields(other.unknownFields);
               this.onChanged();
               return this;
            }
         }

         public final boolean isInitialized() {
            if (!this.hasMessageUUID()) {
               return false;
            } else if (!this.hasMessageType()) {
               return false;
            } else if (!this.hasMessageContent()) {
               return false;
            } else {
               return this.hasMessageDecodeMeta();
            }
         }

         public tcpMessage.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            tcpMessage parsedMessage = null;

            try {
               parsedMessage = (tcpMessage)tcpMessage.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
               parsedMessage = (tcpMessage)e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (parsedMessage != null) {
                  this.mergeFrom(parsedMessage);
               }

            }

            return this;
         }

         public boolean hasMessageUUID() {
            return (this.bitField0_ & 1) != 0;
         }

         public String getMessageUUID() {
            Object ref = this.messageUUID_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString)ref;
               String s = bs.toStringUtf8();
               if (bs.isValidUtf8()) {
                  this.messageUUID_ = s;
               }

               return s;
            } else {
               return (String)ref;
            }
         }

         public ByteString getMessageUUIDBytes() {
            Object ref = this.messageUUID_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String)ref);
               this.messageUUID_ = b;
               return b;
            } else {
               return (ByteString)ref;
            }
         }

         public tcpMessage.Builder setMessageUUID(String value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 1;
               this.messageUUID_ = value;
               this.onChanged();
               return this;
            }
         }

         public tcpMessage.Builder clearMessageUUID() {
            this.bitField0_ &= -2;
            this.messageUUID_ = tcpMessage.getDefaultInstance().getMessageUUID();
            this.onChanged();
            return this;
         }

         public tcpMessage.Builder setMessageUUIDBytes(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 1;
               this.messageUUID_ = value;
               this.onChanged();
               return this;
            }
         }

         public boolean hasMessageType() {
            return (this.bitField0_ & 2) != 0;
         }

         public TCPMessage.messageType getMessageType() {
            TCPMessage.messageType result = TCPMessage.messageType.valueOf(this.messageType_);
            return result == null ? TCPMessage.messageType.forClient : result;
         }

         public tcpMessage.Builder setMessageType(TCPMessage.messageType value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 2;
               this.messageType_ = value.getNumber();
               this.onChanged();
               return this;
            }
         }

         public tcpMessage.Builder clearMessageType() {
            this.bitField0_ &= -3;
            this.messageType_ = 1;
            this.onChanged();
            return this;
         }

         public boolean hasMessageContent() {
            return (this.bitField0_ & 4) != 0;
         }

         public String getMessageContent() {
            Object ref = this.messageContent_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString)ref;
               String s = bs.toStringUtf8();
               if (bs.isValidUtf8()) {
                  this.messageContent_ = s;
               }

               return s;
            } else {
               return (String)ref;
            }
         }

         public ByteString getMessageContentBytes() {
            Object ref = this.messageContent_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String)ref);
               this.messageContent_ = b;
               return b;
            } else {
               return (ByteString)ref;
            }
         }

         public tcpMessage.Builder setMessageContent(String value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 4;
               this.messageContent_ = value;
               this.onChanged();
               return this;
            }
         }

         public tcpMessage.Builder clearMessageContent() {
            this.bitField0_ &= -5;
            this.messageContent_ = tcpMessage.getDefaultInstance().getMessageContent();
            this.onChanged();
            return this;
         }

         public tcpMessage.Builder setMessageContentBytes(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 4;
               this.messageContent_ = value;
               this.onChanged();
               return this;
            }
         }

         public boolean hasDeviceUUID() {
            return (this.bitField0_ & 8) != 0;
         }

         public String getDeviceUUID() {
            Object ref = this.deviceUUID_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString)ref;
               String s = bs.toStringUtf8();
               if (bs.isValidUtf8()) {
                  this.deviceUUID_ = s;
               }

               return s;
            } else {
               return (String)ref;
            }
         }

         public ByteString getDeviceUUIDBytes() {
            Object ref = this.deviceUUID_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String)ref);
               this.deviceUUID_ = b;
               return b;
            } else {
               return (ByteString)ref;
            }
         }

         public tcpMessage.Builder setDeviceUUID(String value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 8;
               this.deviceUUID_ = value;
               this.onChanged();
               return this;
            }
         }

         public tcpMessage.Builder clearDeviceUUID() {
            this.bitField0_ &= -9;
            this.deviceUUID_ = tcpMessage.getDefaultInstance().getDeviceUUID();
            this.onChanged();
            return this;
         }

         public tcpMessage.Builder setDeviceUUIDBytes(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 8;
               this.deviceUUID_ = value;
               this.onChanged();
               return this;
            }
         }

         public boolean hasMessageDecodeMeta() {
            return (this.bitField0_ & 16) != 0;
         }

         public TCPMessage.DecodeMeta getMessageDecodeMeta() {
            TCPMessage.DecodeMeta result = TCPMessage.DecodeMeta.valueOf(this.messageDecodeMeta_);
            return result == null ? TCPMessage.DecodeMeta.auth : result;
         }

         public tcpMessage.Builder setMessageDecodeMeta(TCPMessage.DecodeMeta value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 16;
               this.messageDecodeMeta_ = value.getNumber();
               this.onChanged();
               return this;
            }
         }

         public tcpMessage.Builder clearMessageDecodeMeta() {
            this.bitField0_ &= -17;
            this.messageDecodeMeta_ = 1;
            this.onChanged();
            return this;
         }

         public final tcpMessage.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return (tcpMessage.Builder)super.setUnknownFields(unknownFields);
         }

         public final tcpMessage.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (tcpMessage.Builder)super.mergeUnknownFields(unknownFields);
         }
      }
   }

   public interface tcpMessageOrBuilder extends MessageOrBuilder {
      boolean hasMessageUUID();

      String getMessageUUID();

      ByteString getMessageUUIDBytes();

      boolean hasMessageType();

      TCPMessage.messageType getMessageType();

      boolean hasMessageContent();

      String getMessageContent();

      ByteString getMessageContentBytes();

      boolean hasDeviceUUID();

      String getDeviceUUID();

      ByteString getDeviceUUIDBytes();

      boolean hasMessageDecodeMeta();

      TCPMessage.DecodeMeta getMessageDecodeMeta();
   }

   public static final class Device extends GeneratedMessageV3 implements DeviceOrBuilder {
      private int bitField0_;
      public static final int DEVICEUUID_FIELD_NUMBER = 1;
      private volatile Object deviceUUID_;
      public static final int DEVICENICKNAME_FIELD_NUMBER = 2;
      private volatile Object deviceNickName_;
      public static final int C3PMODELNAME_FIELD_NUMBER = 3;
      private volatile Object c3PModelName_;
      public static final int DEVICESOFTWAREVERSION_FIELD_NUMBER = 4;
      private volatile Object deviceSoftwareVersion_;
      public static final int ISONLINE_FIELD_NUMBER = 5;
      private boolean isOnline_;
      public static final int FREESPACE_FIELD_NUMBER = 6;
      private long freeSpace_;
      public static final int TIMESTAMP_FIELD_NUMBER = 7;
      private volatile Object timestamp_;
      private byte memoizedIsInitialized;
      private static final long serialVersionUID = 0L;
      private static final Device DEFAULT_INSTANCE;
      @Deprecated
      public static final Parser<Device> PARSER;

      private Device(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
         this.memoizedIsInitialized = -1;
      }

      private Device() {
         this.memoizedIsInitialized = -1;
         this.deviceUUID_ = "";
         this.deviceNickName_ = "";
         this.c3PModelName_ = "";
         this.deviceSoftwareVersion_ = "";
         this.timestamp_ = "";
      }

      protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
         return new Device();
      }

      public final UnknownFieldSet getUnknownFields() {
         return this.unknownFields;
      }

      private Device(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         if (extensionRegistry == null) {
            throw new NullPointerException();
         } else {
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
               boolean done = false;

               while(!done) {
                  int tag = input.readTag();
                  switch(tag) {
                     case 0:
                        done = true;
                        break;
                     case 10: {
                        ByteString bs = input.readBytes();
                        this.bitField0_ |= 1;
                        this.deviceUUID_ = bs;
                        break;
                     }
                     case 18: {
                        ByteString bs = input.readBytes();
                        this.bitField0_ |= 2;
                        this.deviceNickName_ = bs;
                        break;
                     }
                     case 26: {
                        ByteString bs = input.readBytes();
                        this.bitField0_ |= 4;
                        this.c3PModelName_ = bs;
                        break;
                     }
                     case 34: {
                        ByteString bs = input.readBytes();
                        this.bitField0_ |= 8;
                        this.deviceSoftwareVersion_ = bs;
                        break;
                     }
                     case 40:
                        this.bitField0_ |= 16;
                        this.isOnline_ = input.readBool();
                        break;
                     case 48:
                        this.bitField0_ |= 32;
                        this.freeSpace_ = input.readInt64();
                        break;
                     case 58: {
                        ByteString bs = input.readBytes();
                        this.bitField0_ |= 64;
                        this.timestamp_ = bs;
                        break;
                     }
                     default:
                        if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                           done = true;
                        }
                  }
               }
            } catch (InvalidProtocolBufferException e) {
               throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
               throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
               this.unknownFields = unknownFields.build();
               this.makeExtensionsImmutable();
            }

         }
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return TCPMessage.internal_static_Device_descriptor;
      }

      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return TCPMessage.internal_static_Device_fieldAccessorTable.ensureFieldAccessorsInitialized(Device.class, Device.Builder.class);
      }

      public boolean hasDeviceUUID() {
         return (this.bitField0_ & 1) != 0;
      }

      public String getDeviceUUID() {
         Object ref = this.deviceUUID_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
               this.deviceUUID_ = s;
            }

            return s;
         }
      }

      public ByteString getDeviceUUIDBytes() {
         Object ref = this.deviceUUID_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.deviceUUID_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      public boolean hasDeviceNickName() {
         return (this.bitField0_ & 2) != 0;
      }

      public String getDeviceNickName() {
         Object ref = this.deviceNickName_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
               this.deviceNickName_ = s;
            }

            return s;
         }
      }

      public ByteString getDeviceNickNameBytes() {
         Object ref = this.deviceNickName_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.deviceNickName_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      public boolean hasC3PModelName() {
         return (this.bitField0_ & 4) != 0;
      }

      public String getC3PModelName() {
         Object ref = this.c3PModelName_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
               this.c3PModelName_ = s;
            }

            return s;
         }
      }

      public ByteString getC3PModelNameBytes() {
         Object ref = this.c3PModelName_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.c3PModelName_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      public boolean hasDeviceSoftwareVersion() {
         return (this.bitField0_ & 8) != 0;
      }

      public String getDeviceSoftwareVersion() {
         Object ref = this.deviceSoftwareVersion_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
               this.deviceSoftwareVersion_ = s;
            }

            return s;
         }
      }

      public ByteString getDeviceSoftwareVersionBytes() {
         Object ref = this.deviceSoftwareVersion_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.deviceSoftwareVersion_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      public boolean hasIsOnline() {
         return (this.bitField0_ & 16) != 0;
      }

      public boolean getIsOnline() {
         return this.isOnline_;
      }

      public boolean hasFreeSpace() {
         return (this.bitField0_ & 32) != 0;
      }

      public long getFreeSpace() {
         return this.freeSpace_;
      }

      public boolean hasTimestamp() {
         return (this.bitField0_ & 64) != 0;
      }

      public String getTimestamp() {
         Object ref = this.timestamp_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
               this.timestamp_ = s;
            }

            return s;
         }
      }

      public ByteString getTimestampBytes() {
         Object ref = this.timestamp_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.timestamp_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      public final boolean isInitialized() {
         byte isInitialized = this.memoizedIsInitialized;
         if (isInitialized == 1) {
            return true;
         } else if (isInitialized == 0) {
            return false;
         } else if (!this.hasDeviceUUID()) {
            this.memoizedIsInitialized = 0;
            return false;
         } else {
            this.memoizedIsInitialized = 1;
            return true;
         }
      }

      public void writeTo(CodedOutputStream output) throws IOException {
         if ((this.bitField0_ & 1) != 0) {
            GeneratedMessageV3.writeString(output, 1, this.deviceUUID_);
         }

         if ((this.bitField0_ & 2) != 0) {
            GeneratedMessageV3.writeString(output, 2, this.deviceNickName_);
         }

         if ((this.bitField0_ & 4) != 0) {
            GeneratedMessageV3.writeString(output, 3, this.c3PModelName_);
         }

         if ((this.bitField0_ & 8) != 0) {
            GeneratedMessageV3.writeString(output, 4, this.deviceSoftwareVersion_);
         }

         if ((this.bitField0_ & 16) != 0) {
            output.writeBool(5, this.isOnline_);
         }

         if ((this.bitField0_ & 32) != 0) {
            output.writeInt64(6, this.freeSpace_);
         }

         if ((this.bitField0_ & 64) != 0) {
            GeneratedMessageV3.writeString(output, 7, this.timestamp_);
         }

         this.unknownFields.writeTo(output);
      }

      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if ((this.bitField0_ & 1) != 0) {
               size += GeneratedMessageV3.computeStringSize(1, this.deviceUUID_);
            }

            if ((this.bitField0_ & 2) != 0) {
               size += GeneratedMessageV3.computeStringSize(2, this.deviceNickName_);
            }

            if ((this.bitField0_ & 4) != 0) {
               size += GeneratedMessageV3.computeStringSize(3, this.c3PModelName_);
            }

            if ((this.bitField0_ & 8) != 0) {
               size += GeneratedMessageV3.computeStringSize(4, this.deviceSoftwareVersion_);
            }

            if ((this.bitField0_ & 16) != 0) {
               size += CodedOutputStream.computeBoolSize(5, this.isOnline_);
            }

            if ((this.bitField0_ & 32) != 0) {
               size += CodedOutputStream.computeInt64Size(6, this.freeSpace_);
            }

            if ((this.bitField0_ & 64) != 0) {
               size += GeneratedMessageV3.computeStringSize(7, this.timestamp_);
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
         }
      }

      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof Device)) {
            return super.equals(obj);
         } else {
            Device other = (Device)obj;
            if (this.hasDeviceUUID() != other.hasDeviceUUID()) {
               return false;
            } else if (this.hasDeviceUUID() && !this.getDeviceUUID().equals(other.getDeviceUUID())) {
               return false;
            } else if (this.hasDeviceNickName() != other.hasDeviceNickName()) {
               return false;
            } else if (this.hasDeviceNickName() && !this.getDeviceNickName().equals(other.getDeviceNickName())) {
               return false;
            } else if (this.hasC3PModelName() != other.hasC3PModelName()) {
               return false;
            } else if (this.hasC3PModelName() && !this.getC3PModelName().equals(other.getC3PModelName())) {
               return false;
            } else if (this.hasDeviceSoftwareVersion() != other.hasDeviceSoftwareVersion()) {
               return false;
            } else if (this.hasDeviceSoftwareVersion() && !this.getDeviceSoftwareVersion().equals(other.getDeviceSoftwareVersion())) {
               return false;
            } else if (this.hasIsOnline() != other.hasIsOnline()) {
               return false;
            } else if (this.hasIsOnline() && this.getIsOnline() != other.getIsOnline()) {
               return false;
            } else if (this.hasFreeSpace() != other.hasFreeSpace()) {
               return false;
            } else if (this.hasFreeSpace() && this.getFreeSpace() != other.getFreeSpace()) {
               return false;
            } else if (this.hasTimestamp() != other.hasTimestamp()) {
               return false;
            } else if (this.hasTimestamp() && !this.getTimestamp().equals(other.getTimestamp())) {
               return false;
            } else {
               return this.unknownFields.equals(other.unknownFields);
            }
         }
      }

      public int hashCode() {
         if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
         } else {
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            if (this.hasDeviceUUID()) {
               hash = 37 * hash + 1;
               hash = 53 * hash + this.getDeviceUUID().hashCode();
            }

            if (this.hasDeviceNickName()) {
               hash = 37 * hash + 2;
               hash = 53 * hash + this.getDeviceNickName().hashCode();
            }

            if (this.hasC3PModelName()) {
               hash = 37 * hash + 3;
               hash = 53 * hash + this.getC3PModelName().hashCode();
            }

            if (this.hasDeviceSoftwareVersion()) {
               hash = 37 * hash + 4;
               hash = 53 * hash + this.getDeviceSoftwareVersion().hashCode();
            }

            if (this.hasIsOnline()) {
               hash = 37 * hash + 5;
               hash = 53 * hash + Internal.hashBoolean(this.getIsOnline());
            }

            if (this.hasFreeSpace()) {
               hash = 37 * hash + 6;
               hash = 53 * hash + Internal.hashLong(this.getFreeSpace());
            }

            if (this.hasTimestamp()) {
               hash = 37 * hash + 7;
               hash = 53 * hash + this.getTimestamp().hashCode();
            }

            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
         }
      }

      public static Device parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return (Device)PARSER.parseFrom(data);
      }

      public static Device parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (Device)PARSER.parseFrom(data, extensionRegistry);
      }

      public static Device parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return (Device)PARSER.parseFrom(data);
      }

      public static Device parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (Device)PARSER.parseFrom(data, extensionRegistry);
      }

      public static Device parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return (Device)PARSER.parseFrom(data);
      }

      public static Device parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (Device)PARSER.parseFrom(data, extensionRegistry);
      }

      public static Device parseFrom(InputStream input) throws IOException {
         return (Device)GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static Device parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (Device)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static Device parseDelimitedFrom(InputStream input) throws IOException {
         return (Device)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static Device parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (Device)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static Device parseFrom(CodedInputStream input) throws IOException {
         return (Device)GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static Device parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (Device)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public Device.Builder newBuilderForType() {
         return newBuilder();
      }

      public static Device.Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static Device.Builder newBuilder(Device prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      public Device.Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new Device.Builder() : (new Device.Builder()).mergeFrom(this);
      }

      protected Device.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
         Device.Builder builder = new Device.Builder(parent);
         return builder;
      }

      public static Device getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static Parser<Device> parser() {
         return PARSER;
      }

      public Parser<Device> getParserForType() {
         return PARSER;
      }

      public Device getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      static {
         DEFAULT_INSTANCE = new Device();
         PARSER = new AbstractParser<Device>() {
            public Device parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
               return new Device(input, extensionRegistry);
            }
         };
      }

      public static final class Builder extends GeneratedMessageV3.Builder<Device.Builder> implements DeviceOrBuilder {
         private int bitField0_;
         private Object deviceUUID_;
         private Object deviceNickName_;
         private Object c3PModelName_;
         private Object deviceSoftwareVersion_;
         private boolean isOnline_;
         private long freeSpace_;
         private Object timestamp_;

         public static final Descriptors.Descriptor getDescriptor() {
            return TCPMessage.internal_static_Device_descriptor;
         }

         protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return TCPMessage.internal_static_Device_fieldAccessorTable.ensureFieldAccessorsInitialized(Device.class, Device.Builder.class);
         }

         private Builder() {
            this.deviceUUID_ = "";
            this.deviceNickName_ = "";
            this.c3PModelName_ = "";
            this.deviceSoftwareVersion_ = "";
            this.timestamp_ = "";
            this.maybeForceBuilderInitialization();
         }

         private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.deviceUUID_ = "";
            this.deviceNickName_ = "";
            this.c3PModelName_ = "";
            this.deviceSoftwareVersion_ = "";
            this.timestamp_ = "";
            this.maybeForceBuilderInitialization();
         }

         private void maybeForceBuilderInitialization() {
            if (Device.alwaysUseFieldBuilders) {
            }

         }

         public Device.Builder clear() {
            super.clear();
            this.deviceUUID_ = "";
            this.bitField0_ &= -2;
            this.deviceNickName_ = "";
            this.bitField0_ &= -3;
            this.c3PModelName_ = "";
            this.bitField0_ &= -5;
            this.deviceSoftwareVersion_ = "";
            this.bitField0_ &= -9;
            this.isOnline_ = false;
            this.bitField0_ &= -17;
            this.freeSpace_ = 0L;
            this.bitField0_ &= -33;
            this.timestamp_ = "";
            this.bitField0_ &= -65;
            return this;
         }

         public Descriptors.Descriptor getDescriptorForType() {
            return TCPMessage.internal_static_Device_descriptor;
         }

         public Device getDefaultInstanceForType() {
            return Device.getDefaultInstance();
         }

         public Device build() {
            Device result = this.buildPartial();
            if (!result.isInitialized()) {
               throw newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         public Device buildPartial() {
            Device result = new Device(this);
            int from_bitField0_ = this.bitField0_;
            int to_bitField0_ = 0;
            if ((from_bitField0_ & 1) != 0) {
               to_bitField0_ |= 1;
            }

            result.deviceUUID_ = this.deviceUUID_;
            if ((from_bitField0_ & 2) != 0) {
               to_bitField0_ |= 2;
            }

            result.deviceNickName_ = this.deviceNickName_;
            if ((from_bitField0_ & 4) != 0) {
               to_bitField0_ |= 4;
            }

            result.c3PModelName_ = this.c3PModelName_;
            if ((from_bitField0_ & 8) != 0) {
               to_bitField0_ |= 8;
            }

            result.deviceSoftwareVersion_ = this.deviceSoftwareVersion_;
            if ((from_bitField0_ & 16) != 0) {
               result.isOnline_ = this.isOnline_;
               to_bitField0_ |= 16;
            }

            if ((from_bitField0_ & 32) != 0) {
               result.freeSpace_ = this.freeSpace_;
               to_bitField0_ |= 32;
            }

            if ((from_bitField0_ & 64) != 0) {
               to_bitField0_ |= 64;
            }

            result.timestamp_ = this.timestamp_;
            result.bitField0_ = to_bitField0_;
            this.onBuilt();
            return result;
         }

         public Device.Builder clone() {
            return (Device.Builder)super.clone();
         }

         public Device.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (Device.Builder)super.setField(field, value);
         }

         public Device.Builder clearField(Descriptors.FieldDescriptor field) {
            return (Device.Builder)super.clearField(field);
         }

         public Device.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (Device.Builder)super.clearOneof(oneof);
         }

         public Device.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (Device.Builder)super.setRepeatedField(field, index, value);
         }

         public Device.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (Device.Builder)super.addRepeatedField(field, value);
         }

         public Device.Builder mergeFrom(Message other) {
            if (other instanceof Device) {
               return this.mergeFrom((Device)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         public Device.Builder mergeFrom(Device other) {
            if (other == Device.getDefaultInstance()) {
               return this;
            } else {
               if (other.hasDeviceUUID()) {
                  this.bitField0_ |= 1;
                  this.deviceUUID_ = other.deviceUUID_;
                  this.onChanged();
               }

               if (other.hasDeviceNickName()) {
                  this.bitField0_ |= 2;
                  this.deviceNickName_ = other.deviceNickName_;
                  this.onChanged();
               }

               if (other.hasC3PModelName()) {
                  this.bitField0_ |= 4;
                  this.c3PModelName_ = other.c3PModelName_;
                  this.onChanged();
               }

               if (other.hasDeviceSoftwareVersion()) {
                  this.bitField0_ |= 8;
                  this.deviceSoftwareVersion_ = other.deviceSoftwareVersion_;
                  this.onChanged();
               }

               if (other.hasIsOnline()) {
                  this.setIsOnline(other.getIsOnline());
               }

               if (other.hasFreeSpace()) {
                  this.setFreeSpace(other.getFreeSpace());
               }

               if (other.hasTimestamp()) {
                  this.bitField0_ |= 64;
                  this.timestamp_ = other.timestamp_;
                  this.onChanged();
               }

               this.mergeUnknownFields(other.unknownFields);
               this.onChanged();
               return this;
            }
         }

         public final boolean isInitialized() {
            return this.hasDeviceUUID();
         }

         public Device.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            Device parsedMessage = null;

            try {
               parsedMessage = (Device)Device.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
               parsedMessage = (Device)e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (parsedMessage != null) {
                  this.mergeFrom(parsedMessage);
               }

            }

            return this;
         }

         public boolean hasDeviceUUID() {
            return (this.bitField0_ & 1) != 0;
         }

         public String getDeviceUUID() {
            Object ref = this.deviceUUID_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString)ref;
               String s = bs.toStringUtf8();
               if (bs.isValidUtf8()) {
                  this.deviceUUID_ = s;
               }

               return s;
            } else {
               return (String)ref;
            }
         }

         public ByteString getDeviceUUIDBytes() {
            Object ref = this.deviceUUID_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String)ref);
               this.deviceUUID_ = b;
               return b;
            } else {
               return (ByteString)ref;
            }
         }

         public Device.Builder setDeviceUUID(String value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 1;
               this.deviceUUID_ = value;
               this.onChanged();
               return this;
            }
         }

         public Device.Builder clearDeviceUUID() {
            this.bitField0_ &= -2;
            this.deviceUUID_ = Device.getDefaultInstance().getDeviceUUID();
            this.onChanged();
            return this;
         }

         public Device.Builder setDeviceUUIDBytes(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 1;
               this.deviceUUID_ = value;
               this.onChanged();
               return this;
            }
         }

         public boolean hasDeviceNickName() {
            return (this.bitField0_ & 2) != 0;
         }

         public String getDeviceNickName() {
            Object ref = this.deviceNickName_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString)ref;
               String s = bs.toStringUtf8();
               if (bs.isValidUtf8()) {
                  this.deviceNickName_ = s;
               }

               return s;
            } else {
               return (String)ref;
            }
         }

         public ByteString getDeviceNickNameBytes() {
            Object ref = this.deviceNickName_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String)ref);
               this.deviceNickName_ = b;
               return b;
            } else {
               return (ByteString)ref;
            }
         }

         public Device.Builder setDeviceNickName(String value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 2;
               this.deviceNickName_ = value;
               this.onChanged();
               return this;
            }
         }

         public Device.Builder clearDeviceNickName() {
            this.bitField0_ &= -3;
            this.deviceNickName_ = Device.getDefaultInstance().getDeviceNickName();
            this.onChanged();
            return this;
         }

         public Device.Builder setDeviceNickNameBytes(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 2;
               this.deviceNickName_ = value;
               this.onChanged();
               return this;
            }
         }

         public boolean hasC3PModelName() {
            return (this.bitField0_ & 4) != 0;
         }

         public String getC3PModelName() {
            Object ref = this.c3PModelName_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString)ref;
               String s = bs.toStringUtf8();
               if (bs.isValidUtf8()) {
                  this.c3PModelName_ = s;
               }

               return s;
            } else {
               return (String)ref;
            }
         }

         public ByteString getC3PModelNameBytes() {
            Object ref = this.c3PModelName_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String)ref);
               this.c3PModelName_ = b;
               return b;
            } else {
               return (ByteString)ref;
            }
         }

         public Device.Builder setC3PModelName(String value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 4;
               this.c3PModelName_ = value;
               this.onChanged();
               return this;
            }
         }

         public Device.Builder clearC3PModelName() {
            this.bitField0_ &= -5;
            this.c3PModelName_ = Device.getDefaultInstance().getC3PModelName();
            this.onChanged();
            return this;
         }

         public Device.Builder setC3PModelNameBytes(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 4;
               this.c3PModelName_ = value;
               this.onChanged();
               return this;
            }
         }

         public boolean hasDeviceSoftwareVersion() {
            return (this.bitField0_ & 8) != 0;
         }

         public String getDeviceSoftwareVersion() {
            Object ref = this.deviceSoftwareVersion_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString)ref;
               String s = bs.toStringUtf8();
               if (bs.isValidUtf8()) {
                  this.deviceSoftwareVersion_ = s;
               }

               return s;
            } else {
               return (String)ref;
            }
         }

         public ByteString getDeviceSoftwareVersionBytes() {
            Object ref = this.deviceSoftwareVersion_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String)ref);
               this.deviceSoftwareVersion_ = b;
               return b;
            } else {
               return (ByteString)ref;
            }
         }

         public Device.Builder setDeviceSoftwareVersion(String value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 8;
               this.deviceSoftwareVersion_ = value;
               this.onChanged();
               return this;
            }
         }

         public Device.Builder clearDeviceSoftwareVersion() {
            this.bitField0_ &= -9;
            this.deviceSoftwareVersion_ = Device.getDefaultInstance().getDeviceSoftwareVersion();
            this.onChanged();
            return this;
         }

         public Device.Builder setDeviceSoftwareVersionBytes(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 8;
               this.deviceSoftwareVersion_ = value;
               this.onChanged();
               return this;
            }
         }

         public boolean hasIsOnline() {
            return (this.bitField0_ & 16) != 0;
         }

         public boolean getIsOnline() {
            return this.isOnline_;
         }

         public Device.Builder setIsOnline(boolean value) {
            this.bitField0_ |= 16;
            this.isOnline_ = value;
            this.onChanged();
            return this;
         }

         public Device.Builder clearIsOnline() {
            this.bitField0_ &= -17;
            this.isOnline_ = false;
            this.onChanged();
            return this;
         }

         public boolean hasFreeSpace() {
            return (this.bitField0_ & 32) != 0;
         }

         public long getFreeSpace() {
            return this.freeSpace_;
         }

         public Device.Builder setFreeSpace(long value) {
            this.bitField0_ |= 32;
            this.freeSpace_ = value;
            this.onChanged();
            return this;
         }

         public Device.Builder clearFreeSpace() {
            this.bitField0_ &= -33;
            this.freeSpace_ = 0L;
            this.onChanged();
            return this;
         }

         public boolean hasTimestamp() {
            return (this.bitField0_ & 64) != 0;
         }

         public String getTimestamp() {
            Object ref = this.timestamp_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString)ref;
               String s = bs.toStringUtf8();
               if (bs.isValidUtf8()) {
                  this.timestamp_ = s;
               }

               return s;
            } else {
               return (String)ref;
            }
         }

         public ByteString getTimestampBytes() {
            Object ref = this.timestamp_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String)ref);
               this.timestamp_ = b;
               return b;
            } else {
               return (ByteString)ref;
            }
         }

         public Device.Builder setTimestamp(String value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 64;
               this.timestamp_ = value;
               this.onChanged();
               return this;
            }
         }

         public Device.Builder clearTimestamp() {
            this.bitField0_ &= -65;
            this.timestamp_ = Device.getDefaultInstance().getTimestamp();
            this.onChanged();
            return this;
         }

         public Device.Builder setTimestampBytes(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 64;
               this.timestamp_ = value;
               this.onChanged();
               return this;
            }
         }

         public final Device.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return (Device.Builder)super.setUnknownFields(unknownFields);
         }

         public final Device.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (Device.Builder)super.mergeUnknownFields(unknownFields);
         }
      }
   }

   public interface DeviceOrBuilder extends MessageOrBuilder {
      boolean hasDeviceUUID();

      String getDeviceUUID();

      ByteString getDeviceUUIDBytes();

      boolean hasDeviceNickName();

      String getDeviceNickName();

      ByteString getDeviceNickNameBytes();

      boolean hasC3PModelName();

      String getC3PModelName();

      ByteString getC3PModelNameBytes();

      boolean hasDeviceSoftwareVersion();

      String getDeviceSoftwareVersion();

      ByteString getDeviceSoftwareVersionBytes();

      boolean hasIsOnline();

      boolean getIsOnline();

      boolean hasFreeSpace();

      long getFreeSpace();

      boolean hasTimestamp();

      String getTimestamp();

      ByteString getTimestampBytes();
   }

   public static final class CameraInfo extends GeneratedMessageV3 implements CameraInfoOrBuilder {
      private int bitField0_;
      public static final int AVAILABLE_FIELD_NUMBER = 1;
      private boolean available_;
      public static final int CAMERANAME_FIELD_NUMBER = 2;
      private volatile Object cameraName_;
      public static final int ISSTREAMING_FIELD_NUMBER = 3;
      private boolean isStreaming_;
      public static final int CAMERADIMX_FIELD_NUMBER = 4;
      private int cameraDimX_;
      public static final int CAMERADIMY_FIELD_NUMBER = 5;
      private int cameraDimY_;
      public static final int CAMERAUUID_FIELD_NUMBER = 6;
      private volatile Object cameraUUID_;
      public static final int STREAMUUID_FIELD_NUMBER = 7;
      private volatile Object streamUUID_;
      public static final int CAMERAFPS_FIELD_NUMBER = 8;
      private int cameraFps_;
      private byte memoizedIsInitialized;
      private static final long serialVersionUID = 0L;
      private static final CameraInfo DEFAULT_INSTANCE;
      @Deprecated
      public static final Parser<CameraInfo> PARSER;

      private CameraInfo(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
         this.memoizedIsInitialized = -1;
      }

      private CameraInfo() {
         this.memoizedIsInitialized = -1;
         this.cameraName_ = "";
         this.cameraUUID_ = "";
         this.streamUUID_ = "";
      }

      protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
         return new CameraInfo();
      }

      public final UnknownFieldSet getUnknownFields() {
         return this.unknownFields;
      }

      private CameraInfo(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         if (extensionRegistry == null) {
            throw new NullPointerException();
         } else {
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
               boolean done = false;

               while(!done) {
                  int tag = input.readTag();
                  switch(tag) {
                     case 0:
                        done = true;
                        break;
                     case 8:
                        this.bitField0_ |= 1;
                        this.available_ = input.readBool();
                        break;
                     case 18: {
                        ByteString bs = input.readBytes();
                        this.bitField0_ |= 2;
                        this.cameraName_ = bs;
                        break;
                     }
                     case 24:
                        this.bitField0_ |= 4;
                        this.isStreaming_ = input.readBool();
                        break;
                     case 32:
                        this.bitField0_ |= 8;
                        this.cameraDimX_ = input.readInt32();
                        break;
                     case 40:
                        this.bitField0_ |= 16;
                        this.cameraDimY_ = input.readInt32();
                        break;
                     case 50: {
                        ByteString bs = input.readBytes();
                        this.bitField0_ |= 32;
                        this.cameraUUID_ = bs;
                        break;
                     }
                     case 58: {
                        ByteString bs = input.readBytes();
                        this.bitField0_ |= 64;
                        this.streamUUID_ = bs;
                        break;
                     }
                     case 64:
                        this.bitField0_ |= 128;
                        this.cameraFps_ = input.readInt32();
                        break;
                     default:
                        if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                           done = true;
                        }
                  }
               }
            } catch (InvalidProtocolBufferException e) {
               throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
               throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
               this.unknownFields = unknownFields.build();
               this.makeExtensionsImmutable();
            }

         }
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return TCPMessage.internal_static_CameraInfo_descriptor;
      }

      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return TCPMessage.internal_static_CameraInfo_fieldAccessorTable.ensureFieldAccessorsInitialized(CameraInfo.class, CameraInfo.Builder.class);
      }

      public boolean hasAvailable() {
         return (this.bitField0_ & 1) != 0;
      }

      public boolean getAvailable() {
         return this.available_;
      }

      public boolean hasCameraName() {
         return (this.bitField0_ & 2) != 0;
      }

      public String getCameraName() {
         Object ref = this.cameraName_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
               this.cameraName_ = s;
            }

            return s;
         }
      }

      public ByteString getCameraNameBytes() {
         Object ref = this.cameraName_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.cameraName_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      public boolean hasIsStreaming() {
         return (this.bitField0_ & 4) != 0;
      }

      public boolean getIsStreaming() {
         return this.isStreaming_;
      }

      public boolean hasCameraDimX() {
         return (this.bitField0_ & 8) != 0;
      }

      public int getCameraDimX() {
         return this.cameraDimX_;
      }

      public boolean hasCameraDimY() {
         return (this.bitField0_ & 16) != 0;
      }

      public int getCameraDimY() {
         return this.cameraDimY_;
      }

      public boolean hasCameraUUID() {
         return (this.bitField0_ & 32) != 0;
      }

      public String getCameraUUID() {
         Object ref = this.cameraUUID_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
               this.cameraUUID_ = s;
            }

            return s;
         }
      }

      public ByteString getCameraUUIDBytes() {
         Object ref = this.cameraUUID_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.cameraUUID_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      public boolean hasStreamUUID() {
         return (this.bitField0_ & 64) != 0;
      }

      public String getStreamUUID() {
         Object ref = this.streamUUID_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
               this.streamUUID_ = s;
            }

            return s;
         }
      }

      public ByteString getStreamUUIDBytes() {
         Object ref = this.streamUUID_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.streamUUID_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      public boolean hasCameraFps() {
         return (this.bitField0_ & 128) != 0;
      }

      public int getCameraFps() {
         return this.cameraFps_;
      }

      public final boolean isInitialized() {
         byte isInitialized = this.memoizedIsInitialized;
         if (isInitialized == 1) {
            return true;
         } else if (isInitialized == 0) {
            return false;
         } else if (!this.hasAvailable()) {
            this.memoizedIsInitialized = 0;
            return false;
         } else {
            this.memoizedIsInitialized = 1;
            return true;
         }
      }

      public void writeTo(CodedOutputStream output) throws IOException {
         if ((this.bitField0_ & 1) != 0) {
            output.writeBool(1, this.available_);
         }

         if ((this.bitField0_ & 2) != 0) {
            GeneratedMessageV3.writeString(output, 2, this.cameraName_);
         }

         if ((this.bitField0_ & 4) != 0) {
            output.writeBool(3, this.isStreaming_);
         }

         if ((this.bitField0_ & 8) != 0) {
            output.writeInt32(4, this.cameraDimX_);
         }

         if ((this.bitField0_ & 16) != 0) {
            output.writeInt32(5, this.cameraDimY_);
         }

         if ((this.bitField0_ & 32) != 0) {
            GeneratedMessageV3.writeString(output, 6, this.cameraUUID_);
         }

         if ((this.bitField0_ & 64) != 0) {
            GeneratedMessageV3.writeString(output, 7, this.streamUUID_);
         }

         if ((this.bitField0_ & 128) != 0) {
            output.writeInt32(8, this.cameraFps_);
         }

         this.unknownFields.writeTo(output);
      }

      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if ((this.bitField0_ & 1) != 0) {
               size += CodedOutputStream.computeBoolSize(1, this.available_);
            }

            if ((this.bitField0_ & 2) != 0) {
               size += GeneratedMessageV3.computeStringSize(2, this.cameraName_);
            }

            if ((this.bitField0_ & 4) != 0) {
               size += CodedOutputStream.computeBoolSize(3, this.isStreaming_);
            }

            if ((this.bitField0_ & 8) != 0) {
               size += CodedOutputStream.computeInt32Size(4, this.cameraDimX_);
            }

            if ((this.bitField0_ & 16) != 0) {
               size += CodedOutputStream.computeInt32Size(5, this.cameraDimY_);
            }

            if ((this.bitField0_ & 32) != 0) {
               size += GeneratedMessageV3.computeStringSize(6, this.cameraUUID_);
            }

            if ((this.bitField0_ & 64) != 0) {
               size += GeneratedMessageV3.computeStringSize(7, this.streamUUID_);
            }

            if ((this.bitField0_ & 128) != 0) {
               size += CodedOutputStream.computeInt32Size(8, this.cameraFps_);
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
         }
      }

      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof CameraInfo)) {
            return super.equals(obj);
         } else {
            CameraInfo other = (CameraInfo)obj;
            if (this.hasAvailable() != other.hasAvailable()) {
               return false;
            } else if (this.hasAvailable() && this.getAvailable() != other.getAvailable()) {
               return false;
            } else if (this.hasCameraName() != other.hasCameraName()) {
               return false;
            } else if (this.hasCameraName() && !this.getCameraName().equals(other.getCameraName())) {
               return false;
            } else if (this.hasIsStreaming() != other.hasIsStreaming()) {
               return false;
            } else if (this.hasIsStreaming() && this.getIsStreaming() != other.getIsStreaming()) {
               return false;
            } else if (this.hasCameraDimX() != other.hasCameraDimX()) {
               return false;
            } else if (this.hasCameraDimX() && this.getCameraDimX() != other.getCameraDimX()) {
               return false;
            } else if (this.hasCameraDimY() != other.hasCameraDimY()) {
               return false;
            } else if (this.hasCameraDimY() && this.getCameraDimY() != other.getCameraDimY()) {
               return false;
            } else if (this.hasCameraUUID() != other.hasCameraUUID()) {
               return false;
            } else if (this.hasCameraUUID() && !this.getCameraUUID().equals(other.getCameraUUID())) {
               return false;
            } else if (this.hasStreamUUID() != other.hasStreamUUID()) {
               return false;
            } else if (this.hasStreamUUID() && !this.getStreamUUID().equals(other.getStreamUUID())) {
               return false;
            } else if (this.hasCameraFps() != other.hasCameraFps()) {
               return false;
            } else if (this.hasCameraFps() && this.getCameraFps() != other.getCameraFps()) {
               return false;
            } else {
               return this.unknownFields.equals(other.unknownFields);
            }
         }
      }

      public int hashCode() {
         if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
         } else {
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            if (this.hasAvailable()) {
               hash = 37 * hash + 1;
               hash = 53 * hash + Internal.hashBoolean(this.getAvailable());
            }

            if (this.hasCameraName()) {
               hash = 37 * hash + 2;
               hash = 53 * hash + this.getCameraName().hashCode();
            }

            if (this.hasIsStreaming()) {
               hash = 37 * hash + 3;
               hash = 53 * hash + Internal.hashBoolean(this.getIsStreaming());
            }

            if (this.hasCameraDimX()) {
               hash = 37 * hash + 4;
               hash = 53 * hash + this.getCameraDimX();
            }

            if (this.hasCameraDimY()) {
               hash = 37 * hash + 5;
               hash = 53 * hash + this.getCameraDimY();
            }

            if (this.hasCameraUUID()) {
               hash = 37 * hash + 6;
               hash = 53 * hash + this.getCameraUUID().hashCode();
            }

            if (this.hasStreamUUID()) {
               hash = 37 * hash + 7;
               hash = 53 * hash + this.getStreamUUID().hashCode();
            }

            if (this.hasCameraFps()) {
               hash = 37 * hash + 8;
               hash = 53 * hash + this.getCameraFps();
            }

            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
         }
      }

      public static CameraInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return (CameraInfo)PARSER.parseFrom(data);
      }

      public static CameraInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (CameraInfo)PARSER.parseFrom(data, extensionRegistry);
      }

      public static CameraInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return (CameraInfo)PARSER.parseFrom(data);
      }

      public static CameraInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (CameraInfo)PARSER.parseFrom(data, extensionRegistry);
      }

      public static CameraInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return (CameraInfo)PARSER.parseFrom(data);
      }

      public static CameraInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (CameraInfo)PARSER.parseFrom(data, extensionRegistry);
      }

      public static CameraInfo parseFrom(InputStream input) throws IOException {
         return (CameraInfo)GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static CameraInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (CameraInfo)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static CameraInfo parseDelimitedFrom(InputStream input) throws IOException {
         return (CameraInfo)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static CameraInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (CameraInfo)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static CameraInfo parseFrom(CodedInputStream input) throws IOException {
         return (CameraInfo)GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static CameraInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (CameraInfo)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public CameraInfo.Builder newBuilderForType() {
         return newBuilder();
      }

      public static CameraInfo.Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static CameraInfo.Builder newBuilder(CameraInfo prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      public CameraInfo.Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new CameraInfo.Builder() : (new CameraInfo.Builder()).mergeFrom(this);
      }

      protected CameraInfo.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
         CameraInfo.Builder builder = new CameraInfo.Builder(parent);
         return builder;
      }

      public static CameraInfo getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static Parser<CameraInfo> parser() {
         return PARSER;
      }

      public Parser<CameraInfo> getParserForType() {
         return PARSER;
      }

      public CameraInfo getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      static {
         DEFAULT_INSTANCE = new CameraInfo();
         PARSER = new AbstractParser<CameraInfo>() {
            public CameraInfo parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
               return new CameraInfo(input, extensionRegistry);
            }
         };
      }

      public static final class Builder extends GeneratedMessageV3.Builder<CameraInfo.Builder> implements CameraInfoOrBuilder {
         private int bitField0_;
         private boolean available_;
         private Object cameraName_;
         private boolean isStreaming_;
         private int cameraDimX_;
         private int cameraDimY_;
         private Object cameraUUID_;
         private Object streamUUID_;
         private int cameraFps_;

         public static final Descriptors.Descriptor getDescriptor() {
            return TCPMessage.internal_static_CameraInfo_descriptor;
         }

         protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return TCPMessage.internal_static_CameraInfo_fieldAccessorTable.ensureFieldAccessorsInitialized(CameraInfo.class, CameraInfo.Builder.class);
         }

         private Builder() {
            this.cameraName_ = "";
            this.cameraUUID_ = "";
            this.streamUUID_ = "";
            this.maybeForceBuilderInitialization();
         }

         private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.cameraName_ = "";
            this.cameraUUID_ = "";
            this.streamUUID_ = "";
            this.maybeForceBuilderInitialization();
         }

         private void maybeForceBuilderInitialization() {
            if (CameraInfo.alwaysUseFieldBuilders) {
            }

         }

         public CameraInfo.Builder clear() {
            super.clear();
            this.available_ = false;
            this.bitField0_ &= -2;
            this.cameraName_ = "";
            this.bitField0_ &= -3;
            this.isStreaming_ = false;
            this.bitField0_ &= -5;
            this.cameraDimX_ = 0;
            this.bitField0_ &= -9;
            this.cameraDimY_ = 0;
            this.bitField0_ &= -17;
            this.cameraUUID_ = "";
            this.bitField0_ &= -33;
            this.streamUUID_ = "";
            this.bitField0_ &= -65;
            this.cameraFps_ = 0;
            this.bitField0_ &= -129;
            return this;
         }

         public Descriptors.Descriptor getDescriptorForType() {
            return TCPMessage.internal_static_CameraInfo_descriptor;
         }

         public CameraInfo getDefaultInstanceForType() {
            return CameraInfo.getDefaultInstance();
         }

         public CameraInfo build() {
            CameraInfo result = this.buildPartial();
            if (!result.isInitialized()) {
               throw newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         public CameraInfo buildPartial() {
            CameraInfo result = new CameraInfo(this);
            int from_bitField0_ = this.bitField0_;
            int to_bitField0_ = 0;
            if ((from_bitField0_ & 1) != 0) {
               result.available_ = this.available_;
               to_bitField0_ |= 1;
            }

            if ((from_bitField0_ & 2) != 0) {
               to_bitField0_ |= 2;
            }

            result.cameraName_ = this.cameraName_;
            if ((from_bitField0_ & 4) != 0) {
               result.isStreaming_ = this.isStreaming_;
               to_bitField0_ |= 4;
            }

            if ((from_bitField0_ & 8) != 0) {
               result.cameraDimX_ = this.cameraDimX_;
               to_bitField0_ |= 8;
            }

            if ((from_bitField0_ & 16) != 0) {
               result.cameraDimY_ = this.cameraDimY_;
               to_bitField0_ |= 16;
            }

            if ((from_bitField0_ & 32) != 0) {
               to_bitField0_ |= 32;
            }

            result.cameraUUID_ = this.cameraUUID_;
            if ((from_bitField0_ & 64) != 0) {
               to_bitField0_ |= 64;
            }

            result.streamUUID_ = this.streamUUID_;
            if ((from_bitField0_ & 128) != 0) {
               result.cameraFps_ = this.cameraFps_;
               to_bitField0_ |= 128;
            }

            result.bitField0_ = to_bitField0_;
            this.onBuilt();
            return result;
         }

         public CameraInfo.Builder clone() {
            return (CameraInfo.Builder)super.clone();
         }

         public CameraInfo.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (CameraInfo.Builder)super.setField(field, value);
         }

         public CameraInfo.Builder clearField(Descriptors.FieldDescriptor field) {
            return (CameraInfo.Builder)super.clearField(field);
         }

         public CameraInfo.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (CameraInfo.Builder)super.clearOneof(oneof);
         }

         public CameraInfo.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (CameraInfo.Builder)super.setRepeatedField(field, index, value);
         }

         public CameraInfo.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (CameraInfo.Builder)super.addRepeatedField(field, value);
         }

         public CameraInfo.Builder mergeFrom(Message other) {
            if (other instanceof CameraInfo) {
               return this.mergeFrom((CameraInfo)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         public CameraInfo.Builder mergeFrom(CameraInfo other) {
            if (other == CameraInfo.getDefaultInstance()) {
               return this;
            } else {
               if (other.hasAvailable()) {
                  this.setAvailable(other.getAvailable());
               }

               if (other.hasCameraName()) {
                  this.bitField0_ |= 2;
                  this.cameraName_ = other.cameraName_;
                  this.onChanged();
               }

               if (other.hasIsStreaming()) {
                  this.setIsStreaming(other.getIsStreaming());
               }

               if (other.hasCameraDimX()) {
                  this.setCameraDimX(other.getCameraDimX());
               }

               if (other.hasCameraDimY()) {
                  this.setCameraDimY(other.getCameraDimY());
               }

               if (other.hasCameraUUID()) {
                  this.bitField0_ |= 32;
                  this.cameraUUID_ = other.cameraUUID_;
                  this.onChanged();
               }

               if (other.hasStreamUUID()) {
                  this.bitField0_ |= 64;
                  this.streamUUID_ = other.streamUUID_;
                  this.onChanged();
               }

               if (other.hasCameraFps()) {
                  this.setCameraFps(other.getCameraFps());
               }

               this.mergeUnknownFields(other.unknownFields);
               this.onChanged();
               return this;
            }
         }

         public final boolean isInitialized() {
            return this.hasAvailable();
         }

         public CameraInfo.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            CameraInfo parsedMessage = null;

            try {
               parsedMessage = (CameraInfo)CameraInfo.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
               parsedMessage = (CameraInfo)e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (parsedMessage != null) {
                  this.mergeFrom(parsedMessage);
               }

            }

            return this;
         }

         public boolean hasAvailable() {
            return (this.bitField0_ & 1) != 0;
         }

         public boolean getAvailable() {
            return this.available_;
         }

         public CameraInfo.Builder setAvailable(boolean value) {
            this.bitField0_ |= 1;
            this.available_ = value;
            this.onChanged();
            return this;
         }

         public CameraInfo.Builder clearAvailable() {
            this.bitField0_ &= -2;
            this.available_ = false;
            this.onChanged();
            return this;
         }

         public boolean hasCameraName() {
            return (this.bitField0_ & 2) != 0;
         }

         public String getCameraName() {
            Object ref = this.cameraName_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString)ref;
               String s = bs.toStringUtf8();
               if (bs.isValidUtf8()) {
                  this.cameraName_ = s;
               }

               return s;
            } else {
               return (String)ref;
            }
         }

         public ByteString getCameraNameBytes() {
            Object ref = this.cameraName_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String)ref);
               this.cameraName_ = b;
               return b;
            } else {
               return (ByteString)ref;
            }
         }

         public CameraInfo.Builder setCameraName(String value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 2;
               this.cameraName_ = value;
               this.onChanged();
               return this;
            }
         }

         public CameraInfo.Builder clearCameraName() {
            this.bitField0_ &= -3;
            this.cameraName_ = CameraInfo.getDefaultInstance().getCameraName();
            this.onChanged();
            return this;
         }

         public CameraInfo.Builder setCameraNameBytes(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 2;
               this.cameraName_ = value;
               this.onChanged();
               return this;
            }
         }

         public boolean hasIsStreaming() {
            return (this.bitField0_ & 4) != 0;
         }

         public boolean getIsStreaming() {
            return this.isStreaming_;
         }

         public CameraInfo.Builder setIsStreaming(boolean value) {
            this.bitField0_ |= 4;
            this.isStreaming_ = value;
            this.onChanged();
            return this;
         }

         public CameraInfo.Builder clearIsStreaming() {
            this.bitField0_ &= -5;
            this.isStreaming_ = false;
            this.onChanged();
            return this;
         }

         public boolean hasCameraDimX() {
            return (this.bitField0_ & 8) != 0;
         }

         public int getCameraDimX() {
            return this.cameraDimX_;
         }

         public CameraInfo.Builder setCameraDimX(int value) {
            this.bitField0_ |= 8;
            this.cameraDimX_ = value;
            this.onChanged();
            return this;
         }

         public CameraInfo.Builder clearCameraDimX() {
            this.bitField0_ &= -9;
            this.cameraDimX_ = 0;
            this.onChanged();
            return this;
         }

         public boolean hasCameraDimY() {
            return (this.bitField0_ & 16) != 0;
         }

         public int getCameraDimY() {
            return this.cameraDimY_;
         }

         public CameraInfo.Builder setCameraDimY(int value) {
            this.bitField0_ |= 16;
            this.cameraDimY_ = value;
            this.onChanged();
            return this;
         }

         public CameraInfo.Builder clearCameraDimY() {
            this.bitField0_ &= -17;
            this.cameraDimY_ = 0;
            this.onChanged();
            return this;
         }

         public boolean hasCameraUUID() {
            return (this.bitField0_ & 32) != 0;
         }

         public String getCameraUUID() {
            Object ref = this.cameraUUID_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString)ref;
               String s = bs.toStringUtf8();
               if (bs.isValidUtf8()) {
                  this.cameraUUID_ = s;
               }

               return s;
            } else {
               return (String)ref;
            }
         }

         public ByteString getCameraUUIDBytes() {
            Object ref = this.cameraUUID_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String)ref);
               this.cameraUUID_ = b;
               return b;
            } else {
               return (ByteString)ref;
            }
         }

         public CameraInfo.Builder setCameraUUID(String value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 32;
               this.cameraUUID_ = value;
               this.onChanged();
               return this;
            }
         }

         public CameraInfo.Builder clearCameraUUID() {
            this.bitField0_ &= -33;
            this.cameraUUID_ = CameraInfo.getDefaultInstance().getCameraUUID();
            this.onChanged();
            return this;
         }

         public CameraInfo.Builder setCameraUUIDBytes(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 32;
               this.cameraUUID_ = value;
               this.onChanged();
               return this;
            }
         }

         public boolean hasStreamUUID() {
            return (this.bitField0_ & 64) != 0;
         }

         public String getStreamUUID() {
            Object ref = this.streamUUID_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString)ref;
               String s = bs.toStringUtf8();
               if (bs.isValidUtf8()) {
                  this.streamUUID_ = s;
               }

               return s;
            } else {
               return (String)ref;
            }
         }

         public ByteString getStreamUUIDBytes() {
            Object ref = this.streamUUID_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String)ref);
               this.streamUUID_ = b;
               return b;
            } else {
               return (ByteString)ref;
            }
         }

         public CameraInfo.Builder setStreamUUID(String value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 64;
               this.streamUUID_ = value;
               this.onChanged();
               return this;
            }
         }

         public CameraInfo.Builder clearStreamUUID() {
            this.bitField0_ &= -65;
            this.streamUUID_ = CameraInfo.getDefaultInstance().getStreamUUID();
            this.onChanged();
            return this;
         }

         public CameraInfo.Builder setStreamUUIDBytes(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 64;
               this.streamUUID_ = value;
               this.onChanged();
               return this;
            }
         }

         public boolean hasCameraFps() {
            return (this.bitField0_ & 128) != 0;
         }

         public int getCameraFps() {
            return this.cameraFps_;
         }

         public CameraInfo.Builder setCameraFps(int value) {
            this.bitField0_ |= 128;
            this.cameraFps_ = value;
            this.onChanged();
            return this;
         }

         public CameraInfo.Builder clearCameraFps() {
            this.bitField0_ &= -129;
            this.cameraFps_ = 0;
            this.onChanged();
            return this;
         }

         public final CameraInfo.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return (CameraInfo.Builder)super.setUnknownFields(unknownFields);
         }

         public final CameraInfo.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (CameraInfo.Builder)super.mergeUnknownFields(unknownFields);
         }
      }
   }

   public interface CameraInfoOrBuilder extends MessageOrBuilder {
      boolean hasAvailable();

      boolean getAvailable();

      boolean hasCameraName();

      String getCameraName();

      ByteString getCameraNameBytes();

      boolean hasIsStreaming();

      boolean getIsStreaming();

      boolean hasCameraDimX();

      int getCameraDimX();

      boolean hasCameraDimY();

      int getCameraDimY();

      boolean hasCameraUUID();

      String getCameraUUID();

      ByteString getCameraUUIDBytes();

      boolean hasStreamUUID();

      String getStreamUUID();

      ByteString getStreamUUIDBytes();

      boolean hasCameraFps();

      int getCameraFps();
   }

   public static final class DeviceStatus extends GeneratedMessageV3 implements DeviceStatusOrBuilder {
      private int bitField0_;
      public static final int DEVICESTATUS_FIELD_NUMBER = 1;
      private volatile Object deviceStatus_;
      private byte memoizedIsInitialized;
      private static final long serialVersionUID = 0L;
      private static final DeviceStatus DEFAULT_INSTANCE;
      @Deprecated
      public static final Parser<DeviceStatus> PARSER;

      private DeviceStatus(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
         this.memoizedIsInitialized = -1;
      }

      private DeviceStatus() {
         this.memoizedIsInitialized = -1;
         this.deviceStatus_ = "";
      }

      protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
         return new DeviceStatus();
      }

      public final UnknownFieldSet getUnknownFields() {
         return this.unknownFields;
      }

      private DeviceStatus(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         if (extensionRegistry == null) {
            throw new NullPointerException();
         } else {
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
               boolean done = false;

               while(!done) {
                  int tag = input.readTag();
                  switch(tag) {
                     case 0:
                        done = true;
                        break;
                     case 10:
                        ByteString bs = input.readBytes();
                        this.bitField0_ |= 1;
                        this.deviceStatus_ = bs;
                        break;
                     default:
                        if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                           done = true;
                        }
                  }
               }
            } catch (InvalidProtocolBufferException e) {
               throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
               throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
               this.unknownFields = unknownFields.build();
               this.makeExtensionsImmutable();
            }

         }
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return TCPMessage.internal_static_DeviceStatus_descriptor;
      }

      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return TCPMessage.internal_static_DeviceStatus_fieldAccessorTable.ensureFieldAccessorsInitialized(DeviceStatus.class, DeviceStatus.Builder.class);
      }

      public boolean hasDeviceStatus() {
         return (this.bitField0_ & 1) != 0;
      }

      public String getDeviceStatus() {
         Object ref = this.deviceStatus_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
               this.deviceStatus_ = s;
            }

            return s;
         }
      }

      public ByteString getDeviceStatusBytes() {
         Object ref = this.deviceStatus_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.deviceStatus_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      public final boolean isInitialized() {
         byte isInitialized = this.memoizedIsInitialized;
         if (isInitialized == 1) {
            return true;
         } else if (isInitialized == 0) {
            return false;
         } else if (!this.hasDeviceStatus()) {
            this.memoizedIsInitialized = 0;
            return false;
         } else {
            this.memoizedIsInitialized = 1;
            return true;
         }
      }

      public void writeTo(CodedOutputStream output) throws IOException {
         if ((this.bitField0_ & 1) != 0) {
            GeneratedMessageV3.writeString(output, 1, this.deviceStatus_);
         }

         this.unknownFields.writeTo(output);
      }

      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if ((this.bitField0_ & 1) != 0) {
               size += GeneratedMessageV3.computeStringSize(1, this.deviceStatus_);
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
         }
      }

      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof DeviceStatus)) {
            return super.equals(obj);
         } else {
            DeviceStatus other = (DeviceStatus)obj;
            if (this.hasDeviceStatus() != other.hasDeviceStatus()) {
               return false;
            } else if (this.hasDeviceStatus() && !this.getDeviceStatus().equals(other.getDeviceStatus())) {
               return false;
            } else {
               return this.unknownFields.equals(other.unknownFields);
            }
         }
      }

      public int hashCode() {
         if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
         } else {
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            if (this.hasDeviceStatus()) {
               hash = 37 * hash + 1;
               hash = 53 * hash + this.getDeviceStatus().hashCode();
            }

            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
         }
      }

      public static DeviceStatus parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return (DeviceStatus)PARSER.parseFrom(data);
      }

      public static DeviceStatus parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (DeviceStatus)PARSER.parseFrom(data, extensionRegistry);
      }

      public static DeviceStatus parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return (DeviceStatus)PARSER.parseFrom(data);
      }

      public static DeviceStatus parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (DeviceStatus)PARSER.parseFrom(data, extensionRegistry);
      }

      public static DeviceStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return (DeviceStatus)PARSER.parseFrom(data);
      }

      public static DeviceStatus parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (DeviceStatus)PARSER.parseFrom(data, extensionRegistry);
      }

      public static DeviceStatus parseFrom(InputStream input) throws IOException {
         return (DeviceStatus)GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static DeviceStatus parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (DeviceStatus)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static DeviceStatus parseDelimitedFrom(InputStream input) throws IOException {
         return (DeviceStatus)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static DeviceStatus parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (DeviceStatus)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static DeviceStatus parseFrom(CodedInputStream input) throws IOException {
         return (DeviceStatus)GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static DeviceStatus parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (DeviceStatus)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public DeviceStatus.Builder newBuilderForType() {
         return newBuilder();
      }

      public static DeviceStatus.Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static DeviceStatus.Builder newBuilder(DeviceStatus prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      public DeviceStatus.Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new DeviceStatus.Builder() : (new DeviceStatus.Builder()).mergeFrom(this);
      }

      protected DeviceStatus.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
         DeviceStatus.Builder builder = new DeviceStatus.Builder(parent);
         return builder;
      }

      public static DeviceStatus getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static Parser<DeviceStatus> parser() {
         return PARSER;
      }

      public Parser<DeviceStatus> getParserForType() {
         return PARSER;
      }

      public DeviceStatus getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      static {
         DEFAULT_INSTANCE = new DeviceStatus();
         PARSER = new AbstractParser<DeviceStatus>() {
            public DeviceStatus parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
               return new DeviceStatus(input, extensionRegistry);
            }
         };
      }

      public static final class Builder extends GeneratedMessageV3.Builder<DeviceStatus.Builder> implements DeviceStatusOrBuilder {
         private int bitField0_;
         private Object deviceStatus_;

         public static final Descriptors.Descriptor getDescriptor() {
            return TCPMessage.internal_static_DeviceStatus_descriptor;
         }

         protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return TCPMessage.internal_static_DeviceStatus_fieldAccessorTable.ensureFieldAccessorsInitialized(DeviceStatus.class, DeviceStatus.Builder.class);
         }

         private Builder() {
            this.deviceStatus_ = "";
            this.maybeForceBuilderInitialization();
         }

         private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.deviceStatus_ = "";
            this.maybeForceBuilderInitialization();
         }

         private void maybeForceBuilderInitialization() {
            if (DeviceStatus.alwaysUseFieldBuilders) {
            }

         }

         public DeviceStatus.Builder clear() {
            super.clear();
            this.deviceStatus_ = "";
            this.bitField0_ &= -2;
            return this;
         }

         public Descriptors.Descriptor getDescriptorForType() {
            return TCPMessage.internal_static_DeviceStatus_descriptor;
         }

         public DeviceStatus getDefaultInstanceForType() {
            return DeviceStatus.getDefaultInstance();
         }

         public DeviceStatus build() {
            DeviceStatus result = this.buildPartial();
            if (!result.isInitialized()) {
               throw newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         public DeviceStatus buildPartial() {
            DeviceStatus result = new DeviceStatus(this);
            int from_bitField0_ = this.bitField0_;
            int to_bitField0_ = 0;
            if ((from_bitField0_ & 1) != 0) {
               to_bitField0_ |= 1;
            }

            result.deviceStatus_ = this.deviceStatus_;
            result.bitField0_ = to_bitField0_;
            this.onBuilt();
            return result;
         }

         public DeviceStatus.Builder clone() {
            return (DeviceStatus.Builder)super.clone();
         }

         public DeviceStatus.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (DeviceStatus.Builder)super.setField(field, value);
         }

         public DeviceStatus.Builder clearField(Descriptors.FieldDescriptor field) {
            return (DeviceStatus.Builder)super.clearField(field);
         }

         public DeviceStatus.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (DeviceStatus.Builder)super.clearOneof(oneof);
         }

         public DeviceStatus.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (DeviceStatus.Builder)super.setRepeatedField(field, index, value);
         }

         public DeviceStatus.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (DeviceStatus.Builder)super.addRepeatedField(field, value);
         }

         public DeviceStatus.Builder mergeFrom(Message other) {
            if (other instanceof DeviceStatus) {
               return this.mergeFrom((DeviceStatus)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         public DeviceStatus.Builder mergeFrom(DeviceStatus other) {
            if (other == DeviceStatus.getDefaultInstance()) {
               return this;
            } else {
               if (other.hasDeviceStatus()) {
                  this.bitField0_ |= 1;
                  this.deviceStatus_ = other.deviceStatus_;
                  this.onChanged();
               }

               this.mergeUnknownFields(other.unknownFields);
               this.onChanged();
               return this;
            }
         }

         public final boolean isInitialized() {
            return this.hasDeviceStatus();
         }

         public DeviceStatus.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            DeviceStatus parsedMessage = null;

            try {
               parsedMessage = (DeviceStatus)DeviceStatus.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
               parsedMessage = (DeviceStatus)e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (parsedMessage != null) {
                  this.mergeFrom(parsedMessage);
               }

            }

            return this;
         }

         public boolean hasDeviceStatus() {
            return (this.bitField0_ & 1) != 0;
         }

         public String getDeviceStatus() {
            Object ref = this.deviceStatus_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString)ref;
               String s = bs.toStringUtf8();
               if (bs.isValidUtf8()) {
                  this.deviceStatus_ = s;
               }

               return s;
            } else {
               return (String)ref;
            }
         }

         public ByteString getDeviceStatusBytes() {
            Object ref = this.deviceStatus_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String)ref);
               this.deviceStatus_ = b;
               return b;
            } else {
               return (ByteString)ref;
            }
         }

         public DeviceStatus.Builder setDeviceStatus(String value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 1;
               this.deviceStatus_ = value;
               this.onChanged();
               return this;
            }
         }

         public DeviceStatus.Builder clearDeviceStatus() {
            this.bitField0_ &= -2;
            this.deviceStatus_ = DeviceStatus.getDefaultInstance().getDeviceStatus();
            this.onChanged();
            return this;
         }

         public DeviceStatus.Builder setDeviceStatusBytes(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 1;
               this.deviceStatus_ = value;
               this.onChanged();
               return this;
            }
         }

         public final DeviceStatus.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return (DeviceStatus.Builder)super.setUnknownFields(unknownFields);
         }

         public final DeviceStatus.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (DeviceStatus.Builder)super.mergeUnknownFields(unknownFields);
         }
      }
   }

   public interface DeviceStatusOrBuilder extends MessageOrBuilder {
      boolean hasDeviceStatus();

      String getDeviceStatus();

      ByteString getDeviceStatusBytes();
   }
}
