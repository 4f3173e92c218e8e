/*
 * Exercises the RPC server through TestRpcServer with a single connection. Requests go in as
 * REQUEST envelopes through handleIncomingData and are dispatched by the name "<service full
 * name>.<method>" to the registered Phonebook. Replies come back as RESPONSE envelopes through
 * onServerDataSent, which the test collects in a blocking queue. The test covers three cases: a
 * successful call, a call the service fails through its controller, and a call to an unknown
 * method.
 */
package com.taldevo.proto.rpc.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;
import com.taldevo.proto.rpc.services.test.Contact;
import com.taldevo.proto.rpc.services.test.ContactByHandleRequest;
import com.taldevo.proto.rpc.services.test.ContactByNumberRequest;
import com.taldevo.proto.rpc.services.test.ContactChangedEvent;
import com.taldevo.proto.rpc.services.test.ContactResponse;
import com.taldevo.proto.rpc.services.test.Empty;
import com.taldevo.proto.rpc.services.test.HeadersResponse;
import com.taldevo.proto.rpc.services.test.NoResponse;
import com.taldevo.proto.rpc.services.test.OwnNumberResponse;
import com.taldevo.proto.rpc.services.test.SampleTwo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.log.AndroidLogger;
import app.log.Logger;
import proto.RpcProto;

@RunWith(RobolectricTestRunner.class)
public class AbsRpcServerTest {

    /**
     * Only getContactByHandle and getHeaders answer; the other methods never call done.
     */
    static class Phonebook extends SampleTwo {
        @Override
        public void getContactByHandle(RpcController controller, ContactByHandleRequest request, RpcCallback<ContactResponse> done) {
            // Echoes the requested handle back with a fixed name, so the test can tell that the
            // payload reached the service.
            done.run(ContactResponse.newBuilder().setContact(Contact.newBuilder().setHandle(request.getHandle()).setName("Jane")).build());
        }

        @Override
        public void getHeaders(RpcController controller, Empty request, RpcCallback<HeadersResponse> done) {
            // As a service that fails a call and then completes it (mirroring's paste with no focused field).
            controller.setFailed("no headers");
            // Completing with null after setFailed must yield exactly one failure reply that
            // carries the message.
            done.run(null);
        }

        @Override
        public void getContactByNumber(RpcController controller, ContactByNumberRequest request, RpcCallback<ContactResponse> done) {
        }

        @Override
        public void getOwnNumber(RpcController controller, Empty request, RpcCallback<OwnNumberResponse> done) {
        }

        @Override
        public void ping(RpcController controller, Empty request, RpcCallback<NoResponse> done) {
        }

        @Override
        public void registerEventOnContactChanged(RpcController controller, Empty request, RpcCallback<ContactChangedEvent> done) {
        }
    }

    /**
     * Builds a request with the given sequence number, method name and serialized payload, feeds
     * it in as an envelope, waits up to 5 s for the next sent message, and checks that it is a
     * response echoing the same sequence number.
     */
    private static RpcProto.Response call(TestRpcServer.TestRpcConnection connection, BlockingQueue<byte[]> sent,
                                          int seq, String method, com.google.protobuf.Message payload) throws Exception {
        RpcProto.Request request = RpcProto.Request.newBuilder().setSeq(seq).setMethod(method).setPayload(payload.toByteString()).build();
        connection.handleIncomingData(RpcProto.Envelope.newBuilder().setType(RpcProto.Envelope.MessageType.REQUEST)
                .setRequest(request).build().toByteArray());
        byte[] reply = sent.poll(5, TimeUnit.SECONDS);
        RpcProto.Envelope envelope = RpcProto.Envelope.parseFrom(reply);
        assertEquals(RpcProto.Envelope.MessageType.RESPONSE, envelope.getType());
        assertEquals(seq, envelope.getResponse().getSeq());
        return envelope.getResponse();
    }

    @Test
    public void answersARequestThroughTheRegisteredServiceAndReportsFailures() throws Exception {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
        TestRpcServer server = new TestRpcServer();
        server.registerService(new Phonebook());
        server.start();
        BlockingQueue<byte[]> sent = new LinkedBlockingQueue<>();
        TestRpcServer.TestRpcConnection connection = server.notifyConnection();
        // Every byte array the server sends is queued, so the helper can wait on it.
        connection.onServerDataSent = sent::add;
        // Method names are prefixed with the service's full proto name.
        String service = SampleTwo.getDescriptor().getFullName();

        // Sequence 7; a successful reply carries the serialized ContactResponse as its payload.
        RpcProto.Response reply = call(connection, sent, 7, service + ".getContactByHandle",
                ContactByHandleRequest.newBuilder().setHandle("h-1").build());
        assertTrue(reply.getSuccess());
        Contact contact = ContactResponse.parseFrom(reply.getPayload()).getContact();
        assertEquals("h-1", contact.getHandle());
        assertEquals("Jane", contact.getName());

        // Sequence 8; the controller's failure text is carried in the error field.
        RpcProto.Response failed = call(connection, sent, 8, service + ".getHeaders", Empty.getDefaultInstance());
        assertFalse(failed.getSuccess());
        assertEquals("no headers", failed.getError());
        // No second message may follow within 1 s, so done.run(null) after the failure must not
        // produce another reply.
        assertNull(sent.poll(1, TimeUnit.SECONDS));

        // An unknown method still gets a response, marked as unsuccessful.
        RpcProto.Response unknown = call(connection, sent, 9, service + ".noSuchMethod", Empty.getDefaultInstance());
        assertFalse(unknown.getSuccess());
        server.stop(RpcProto.CloseMessage.CloseCode.USER_REQUESTED);
    }
}
