/*
 * Provides gRPC client and server plumbing for the ForPrinter service, whose only method is the
 * unary SendEventWithPicture call. The method and service descriptors are each built once on first
 * use and cached in volatile static fields under a lock on the class. Clients choose an async,
 * blocking or future stub, and all three issue calls through the same method descriptor. Servers
 * extend ForPrinterImplBase, whose bindService routes incoming calls through MethodHandlers by a
 * numeric method id, while the descriptor suppliers expose the Localsocks proto schema for
 * reflection.
 */
package com.lanvodex.tcp.commands.proto;

@io.grpc.stub.annotations.GrpcGenerated
public final class ForPrinterGrpc {

  private ForPrinterGrpc() {}

  /**
   * Fully qualified proto service name; joined with the method name, it forms the path
   * pilocalsocks.pb.ForPrinter/SendEventWithPicture.
   */
  public static final java.lang.String SERVICE_NAME = "pilocalsocks.pb.ForPrinter";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<Localsocks.SendEventWithPictureRequest,
      Localsocks.SendEventWithPictureResponse> getSendEventWithPictureMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "SendEventWithPicture",
      requestType = Localsocks.SendEventWithPictureRequest.class,
      responseType = Localsocks.SendEventWithPictureResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Localsocks.SendEventWithPictureRequest,
      Localsocks.SendEventWithPictureResponse> getSendEventWithPictureMethod() {
    // Reads the volatile field once into a local, so after initialization the fast path costs a
    // single volatile read. The second check inside the lock keeps two threads from both building
    // a descriptor.
    io.grpc.MethodDescriptor<Localsocks.SendEventWithPictureRequest, Localsocks.SendEventWithPictureResponse> getSendEventWithPictureMethod;
    if ((getSendEventWithPictureMethod = ForPrinterGrpc.getSendEventWithPictureMethod) == null) {
      synchronized (ForPrinterGrpc.class) {
        if ((getSendEventWithPictureMethod = ForPrinterGrpc.getSendEventWithPictureMethod) == null) {
          // The marshallers serialize through the protobuf default instances, and the schema
          // supplier lets reflection find this method by name.
          ForPrinterGrpc.getSendEventWithPictureMethod = getSendEventWithPictureMethod = 
              io.grpc.MethodDescriptor.<Localsocks.SendEventWithPictureRequest, Localsocks.SendEventWithPictureResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "SendEventWithPicture"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Localsocks.SendEventWithPictureRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Localsocks.SendEventWithPictureResponse.getDefaultInstance()))
              .setSchemaDescriptor(new ForPrinterMethodDescriptorSupplier("SendEventWithPicture"))
              .build();
        }
      }
    }
    return getSendEventWithPictureMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static ForPrinterStub newStub(io.grpc.Channel channel) {
    // The factory tells AbstractStub how to construct this stub type. Each stub's build override
    // does the same when calls such as withDeadline derive a copy with new call options.
    io.grpc.stub.AbstractStub.StubFactory<ForPrinterStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<ForPrinterStub>() {
        @java.lang.Override
        public ForPrinterStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new ForPrinterStub(channel, callOptions);
        }
      };
    return ForPrinterStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports all types of calls on the service
   */
  public static ForPrinterBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<ForPrinterBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<ForPrinterBlockingStub>() {
        @java.lang.Override
        public ForPrinterBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new ForPrinterBlockingStub(channel, callOptions);
        }
      };
    return ForPrinterBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static ForPrinterFutureStub newFutureStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<ForPrinterFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<ForPrinterFutureStub>() {
        @java.lang.Override
        public ForPrinterFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new ForPrinterFutureStub(channel, callOptions);
        }
      };
    return ForPrinterFutureStub.newStub(factory, channel);
  }

  public static abstract class ForPrinterImplBase implements io.grpc.BindableService {

    /**
     * By default every call is answered with UNIMPLEMENTED status; subclasses override this method
     * to handle events.
     */
    public void sendEventWithPicture(Localsocks.SendEventWithPictureRequest request,
        io.grpc.stub.StreamObserver<Localsocks.SendEventWithPictureResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSendEventWithPictureMethod(), responseObserver);
    }

    /**
     * Final, so every implementation registers the same way: the one method is bound to a
     * MethodHandlers keyed by METHODID_SEND_EVENT_WITH_PICTURE.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getSendEventWithPictureMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                Localsocks.SendEventWithPictureRequest,
                Localsocks.SendEventWithPictureResponse>(
                  this, METHODID_SEND_EVENT_WITH_PICTURE)))
          .build();
    }
  }

  public static final class ForPrinterStub extends io.grpc.stub.AbstractAsyncStub<ForPrinterStub> {
    private ForPrinterStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected ForPrinterStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new ForPrinterStub(channel, callOptions);
    }

    public void sendEventWithPicture(Localsocks.SendEventWithPictureRequest request,
        io.grpc.stub.StreamObserver<Localsocks.SendEventWithPictureResponse> responseObserver) {
      // Returns at once; the response or the error arrives later through responseObserver.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSendEventWithPictureMethod(), getCallOptions()), request, responseObserver);
    }
  }

  public static final class ForPrinterBlockingStub extends io.grpc.stub.AbstractBlockingStub<ForPrinterBlockingStub> {
    private ForPrinterBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected ForPrinterBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new ForPrinterBlockingStub(channel, callOptions);
    }

    public Localsocks.SendEventWithPictureResponse sendEventWithPicture(Localsocks.SendEventWithPictureRequest request) {
      // Blocks the calling thread until the reply arrives; a failed call surfaces as
      // StatusRuntimeException.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSendEventWithPictureMethod(), getCallOptions(), request);
    }
  }

  public static final class ForPrinterFutureStub extends io.grpc.stub.AbstractFutureStub<ForPrinterFutureStub> {
    private ForPrinterFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected ForPrinterFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new ForPrinterFutureStub(channel, callOptions);
    }

    public com.google.common.util.concurrent.ListenableFuture<Localsocks.SendEventWithPictureResponse> sendEventWithPicture(
        Localsocks.SendEventWithPictureRequest request) {
      // The returned future completes with the response, or fails with the call's status.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSendEventWithPictureMethod(), getCallOptions()), request);
    }
  }

  /**
   * Dispatch index used by MethodHandlers; it must match the case labels in invoke.
   */
  private static final int METHODID_SEND_EVENT_WITH_PICTURE = 0;

  /**
   * One class implements all four handler interfaces, so a single type can wrap any kind of
   * method; only the unary path is reachable here.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final ForPrinterImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(ForPrinterImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Casts the generic types back to the concrete message types and delegates to the service
     * implementation; an unknown id throws AssertionError.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_SEND_EVENT_WITH_PICTURE:
          serviceImpl.sendEventWithPicture((Localsocks.SendEventWithPictureRequest) request,
              (io.grpc.stub.StreamObserver<Localsocks.SendEventWithPictureResponse>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    /**
     * The service has no streaming methods, so every id reaches default and throws.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  private static abstract class ForPrinterBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    ForPrinterBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return Localsocks.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Finds the service by its short name inside the Localsocks file descriptor; protobuf
      // returns null if that name is absent.
      return getFileDescriptor().findServiceByName("ForPrinter");
    }
  }

  private static final class ForPrinterFileDescriptorSupplier
      extends ForPrinterBaseDescriptorSupplier {
    ForPrinterFileDescriptorSupplier() {}
  }

  private static final class ForPrinterMethodDescriptorSupplier
      extends ForPrinterBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final String methodName;

    ForPrinterMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // Resolves the method within the service by the name given at construction.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Uses the same double-checked caching as the method descriptor. Calling
   * getSendEventWithPictureMethod while holding the class lock does not deadlock, because Java
   * monitors are reentrant.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (ForPrinterGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new ForPrinterFileDescriptorSupplier())
              .addMethod(getSendEventWithPictureMethod())
              .build();
        }
      }
    }
    return result;
  }
}
