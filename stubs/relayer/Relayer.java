/*
 * Stand-in for the AI relayer that the device application reaches over gRPC (plaintext) at localhost:19988,
 * service pilocalsocks.pb.ForPrinter, rpc SendEventWithPicture (BuildAndSendEventWithPicture).
 * Built on the project's own ForPrinterGrpc.ForPrinterImplBase; prints every event it receives, one line each,
 * and answers with an empty SendEventWithPictureResponse.
 * Run after `mvn package`:  java -cp "target/device-application-1.0.jar:target/lib/*" stubs/relayer/Relayer.java [port]
 */
import com.lanvodex.tcp.commands.proto.ForPrinterGrpc;
import com.lanvodex.tcp.commands.proto.Localsocks.SendEventWithPictureRequest;
import com.lanvodex.tcp.commands.proto.Localsocks.SendEventWithPictureResponse;

import io.grpc.Server;
import io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;

import java.net.InetSocketAddress;
import java.time.Instant;

public class Relayer extends ForPrinterGrpc.ForPrinterImplBase {

    @Override
    public void sendEventWithPicture(SendEventWithPictureRequest request, StreamObserver<SendEventWithPictureResponse> answer) {
        System.out.println("event type=" + request.getEventType() + " printerID=" + request.getPrinterID()
                + " eventID=" + request.getEventID()
                + " time=" + Instant.ofEpochSecond(request.getEventUnixEpochTime())
                + " description=" + request.getEventDescription());
        answer.onNext(SendEventWithPictureResponse.getDefaultInstance());
        answer.onCompleted();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 19988;
        Server server = NettyServerBuilder.forAddress(new InetSocketAddress("localhost", port))
                .addService(new Relayer()).build().start();
        System.out.println("relayer: listening on localhost:" + port);
        server.awaitTermination();
    }
}
