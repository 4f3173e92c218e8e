/*
 * Runs an endless protobuf RPC client/server loop on the main looper. A TestRpcServer holding two
 * local services hands out a connection per run. An RpcChannel turns each stub call into a REQUEST
 * envelope with a per-run sequence number, feeds it to that connection, and records the callback
 * and response prototype in a per-run list. Server bytes return through onServerDataSent, are
 * matched to that list by sequence and parsed for the callback. Every 4000 ms a new run starts on
 * a fresh connection, and a shared run counter tags its log lines.
 */
package com.taldevo.proto.rpc.test;

import rpc.RpcProto;

import android.content.Context;
import android.os.Handler;

import androidx.core.util.Pair;

import com.google.protobuf.Descriptors;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcChannel;
import com.google.protobuf.RpcController;
import com.taldevo.proto.rpc.services.test.Contact;
import com.taldevo.proto.rpc.services.test.ContactByHandleRequest;
import com.taldevo.proto.rpc.services.test.ContactByNumberRequest;
import com.taldevo.proto.rpc.services.test.ContactChangedEvent;
import com.taldevo.proto.rpc.services.test.ContactEntry;
import com.taldevo.proto.rpc.services.test.ContactResponse;
import com.taldevo.proto.rpc.services.test.Empty;
import com.taldevo.proto.rpc.services.test.HeadersResponse;
import com.taldevo.proto.rpc.services.test.NoResponse;
import com.taldevo.proto.rpc.services.test.OwnNumberResponse;
import com.taldevo.proto.rpc.services.test.Request;
import com.taldevo.proto.rpc.services.test.Response;
import com.taldevo.proto.rpc.services.test.Sample;
import com.taldevo.proto.rpc.services.test.SampleTwo;

import app.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Test {
    private static final String TAG = "rpcTest";
    private Context mContext;
    /**
     * Bound to the main looper, so client sends, reply matching and server events all run one at a
     * time on that thread.
     */
    private Handler mHandler;

    public Test(Context context) {
        mContext = context;
        mHandler = new Handler(mContext.getMainLooper());
    }

    /**
     * Only runs whose number is not a multiple of 3 close their connection: run 0 keeps it, runs 1
     * and 2 close theirs, and run 3 keeps it. The counter is then raised and the next run gets a
     * new connection.
     */
    private void scheduleNextRun(AtomicInteger clientSequence, TestRpcServer.TestRpcConnection connection, TestRpcServer server) {
        if ((clientSequence.get() % 3) != 0) {
            connection.closeConnection();
        }
        clientSequence.set(clientSequence.get() + 1);
        integrationTest(server, clientSequence);
    }

    /**
     * Matching happens in a later handler message, not inside the call that delivered the bytes.
     */
    private void postServerData(final List<Pair<RpcCallback<Message>, Pair<RpcProto.Request, Message>>> stubs, final byte[] data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                processServerData(stubs, data);
            }
        });
    }

    /**
     * Queues the stub call; the handler sends queued calls in posting order.
     */
    private void postClientData(AtomicInteger clientSequence, final List<Pair<RpcCallback<Message>, Pair<RpcProto.Request, Message>>> stubs, final TestRpcServer.TestRpcConnection connection, Descriptors.MethodDescriptor method, RpcController controller, Message request, Message responsePrototype, RpcCallback<Message> done) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                processClientData(clientSequence, stubs, connection, method, request, responsePrototype, done);
            }
        });
    }

    private void handleClientOutgoingData(AtomicInteger clientSequence, List<Pair<RpcCallback<Message>, Pair<RpcProto.Request, Message>>> stubs, TestRpcServer.TestRpcConnection connection, Descriptors.MethodDescriptor method, Message request, Message responses, RpcCallback<Message> done) {
        // Sequence numbers come from the run's own counter, so a run's first call gets 0 and the
        // next gets 1; a reply is matched to its call by this number.
        int seq = clientSequence.get();
        RpcProto.Request req = RpcProto.Request.newBuilder().setSequence(seq).setMethodName(method.getFullName()).setPayload(request.toByteString()).build();
        RpcProto.Envelope envelope = RpcProto.Envelope.newBuilder().setRequest(req).setType(RpcProto.Envelope.MessageType.REQUEST).build();
        clientSequence.set(seq + 1);

        // The entry is recorded only after this returns, but replies are processed later through
        // postServerData on this same handler, so they still find it.
        connection.handleIncomingData(envelope.toByteArray());
        // Holds the callback, the sent request and the response prototype; only a failed reply
        // removes the entry.
        stubs.add(new Pair(done, new Pair(req, responses)));
    }

    /**
     * Any protocol problem (a non-RESPONSE envelope, an unknown or duplicated sequence, or an
     * unparsable payload) is logged and rethrown as RuntimeException out of the handler message.
     */
    private void handleServerOutgoingData(List<Pair<RpcCallback<Message>, Pair<RpcProto.Request, Message>>> stubs, byte[] data) {
        try {
            RpcProto.Envelope e = RpcProto.Envelope.parseFrom(data);
            if (e.getType() != RpcProto.Envelope.MessageType.RESPONSE) {
                throw new InvalidProtocolBufferException("server sent a message which is not a response.");
            }
            // Set once a matching entry is handled; a second match makes the loop throw, and no
            // match makes the check after the loop throw.
            boolean played = false;

            Iterator itt = stubs.iterator();
            while (itt.hasNext()) {
                Pair<RpcCallback<Message>, Pair<RpcProto.Request, Message>> cb = (Pair<RpcCallback<Message>, Pair<RpcProto.Request, Message>>) itt.next();
                if (cb.second.first.getSequence() != e.getResponse().getSequence()) {
                    continue;
                }

                if (played) {
                    throw new InvalidProtocolBufferException("the request was already handled, req: " + cb.second.first.getSequence());
                }

                // A failed reply delivers null and drops the entry, so any later reply with that
                // sequence is rejected as unknown.
                if (!e.getResponse().getSuccess()) {
                    cb.first.run(null);
                    itt.remove();

                    // error
                    Logger.warn(TAG, "server outgoing request seq: " + e.getResponse().getSequence() + " failed due to: " + e.getResponse().getError());
                } else {
                    // A successful reply keeps the entry, so repeated replies to one request, such
                    // as each event of registerEventOnContactChanged, reach the same callback.
                    Message message = cb.second.second.getParserForType()
                            .parseFrom(e.getResponse().getPayload());
                    cb.first.run(message);
                }

                played = true;
            }

            if (!played) {
                throw new InvalidProtocolBufferException("server sent a response to invalid request: seq" + e.getResponse().getSequence());
            }
        } catch (InvalidProtocolBufferException e1) {
            Logger.error(TAG, "client failed parsing client data: " + e1.getMessage());
            throw new RuntimeException(e1);
        }
    }


    // clientSequence identifies the run in the log output and carries over to the next run
    private void integrationTest(final TestRpcServer server, AtomicInteger clientSequence) {
        // A fresh sequence counter and stub list per run keep the sequence numbers of different
        // runs apart.
        AtomicInteger localClientSequence = new AtomicInteger(0);
        final List<Pair<RpcCallback<Message>, Pair<RpcProto.Request, Message>>> sentStubs = new ArrayList<>();

        final TestRpcServer.TestRpcConnection connection = server.notifyConnection();

        // Server replies on this connection go to this run's stub list only.
        connection.onServerDataSent = ecd -> postServerData(sentStubs, ecd);

        RpcChannel channel = (method, controller, request, responses, done) -> postClientData(localClientSequence, sentStubs, connection, method, controller, request, responses, done);

        SampleTwo.Stub contactsStub = SampleTwo.newStub(channel);
        Sample.Stub sampleStub = Sample.newStub(channel);
        RpcController controller = null;
        ContactByHandleRequest r = ContactByHandleRequest.newBuilder().setHandle("this is the handle")
                .setPriority(true)
                .setCancelable(true).build();

        // Callbacks log the run counter shared across runs, so a late reply or event from an
        // earlier run shows the current run number.
        Logger.debug(TAG, "client: " + clientSequence.get() + " request getContactByHandle : " + r.toString());
        contactsStub.getContactByHandle(controller, r,
                res -> Logger.debug(TAG, "client: " + clientSequence.get() + " got getContactByHandle response: " + res));

        // Sent twice, each with its own sequence and entry; the service starts a separate event
        // stream for each call it receives.
        contactsStub.registerEventOnContactChanged(controller, Empty.getDefaultInstance(),
                res -> Logger.debug(TAG, "client: " + clientSequence.get() + " got OnContactChanged event: " + res));

        contactsStub.registerEventOnContactChanged(controller, Empty.getDefaultInstance(),
                res -> Logger.debug(TAG, "client: " + clientSequence.get() + " got OnContactChanged event THAT SHOULD FAIL: " + res));

        // NoResponseCallback throws when invoked, so a delivered reply to ping fails the run.
        contactsStub.ping(controller, Empty.getDefaultInstance(), new NoResponseCallback(clientSequence));

        // Only null is accepted here, which is what handleServerOutgoingData passes for a failed
        // reply; the service's getHeaders marks its controller failed without calling done.
        contactsStub.getHeaders(controller, Empty.getDefaultInstance(), res -> {
            if (res != null) {
                Logger.debug(TAG, "client: " + clientSequence.get() + " got a callback which its repose should be null!!");
                throw new RuntimeException();
            }
            Logger.debug(TAG, "client: " + clientSequence.get() + "getHeaders successful call");
        });

        sampleStub.sendingSomeMessage(controller, Request.getDefaultInstance(),
                res -> Logger.debug(TAG, "client: " + clientSequence.get() + " got response for sample service."));

        // after a delay, start the next run on a new connection
        mHandler.postDelayed(() -> scheduleNextRun(clientSequence, connection, server), 4000);
    }

    private void processServerData(List sentStubs, byte[] data) {
        handleServerOutgoingData(sentStubs, data);
    }

    private void processClientData(AtomicInteger clientSequence, List sentStubs, TestRpcServer.TestRpcConnection connection, Descriptors.MethodDescriptor method, Message request, Message responses, RpcCallback done) {
        handleClientOutgoingData(clientSequence, sentStubs, connection, method, request, responses, done);
    }

    /**
     * Answers each call at once with the default Response.
     */
    class TestSampleProject extends Sample {
        @Override
        public void sendingSomeMessage(RpcController controller, Request request, RpcCallback<Response> done) {
            done.run(Response.getDefaultInstance());
        }
    }

    /**
     * Inner class; registerEventOnContactChanged posts to the enclosing mHandler.
     * getContactByNumber and getOwnNumber return without ever calling done.
     */
    class TestPhonebookService extends SampleTwo {

        @Override
        public void getContactByNumber(RpcController controller, ContactByNumberRequest request, RpcCallback<ContactResponse> done) {
            // nothing
        }

        @Override
        public void getOwnNumber(RpcController controller, Empty request, RpcCallback<OwnNumberResponse> done) {
            // Nothing
        }

        /**
         * Replies with the same fixed contact whatever handle is requested.
         */
        @Override
        public void getContactByHandle(RpcController controller, ContactByHandleRequest request, RpcCallback<ContactResponse> done) {
            Contact c = Contact.newBuilder().setHandle("this is handle")
                    .setName("this is name").setOrg("set org").setMainNumber("this is number").setImageType("type").build();
            ContactResponse res = ContactResponse.newBuilder().setContact(c).build();
            Logger.debug(TAG, "server got request getContactByHandle with: " + request.toString() + ", and responding with: " + res);
            done.run(res);
        }

        @Override
        public void getHeaders(RpcController controller, Empty request, RpcCallback<HeadersResponse> done) {
            controller.setFailed("just because");
        }

        @Override
        public void ping(RpcController controller, Empty request, RpcCallback<NoResponse> done) {
            done.run(NoResponse.getDefaultInstance());
        }

        /**
         * Each call starts its own event stream: contact:0/handle:0 on the next handler turn, then
         * one event every 1000 ms with the number raised by one (contact:1, contact:2, ...). The
         * runnable reposts itself unconditionally, so streams keep firing after their run ends.
         */
        @Override
        public void registerEventOnContactChanged(RpcController controller, Empty request, RpcCallback<ContactChangedEvent> done) {
            Logger.debug(TAG, "registerEventOnContactChanged called");
            AtomicInteger counter = new AtomicInteger(0);
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    int c = counter.get();
                    done.run(ContactChangedEvent.newBuilder()
                            .setChange(ContactChangedEvent.ContactChange.CONTACTCHANGE_REMOVED)
                            .setEntry(ContactEntry.newBuilder().setName("contact:" + c).setHandle("handle:" + c)).build());
                    counter.set(c + 1);

                    mHandler.postDelayed(this, 1000);
                }
            };

            mHandler.post(r);
        }
    }

    /**
     * Both services are registered before start; run 0 then begins with the run counter at 0.
     */
    private void runIntegrationTest() {
        TestRpcServer server = new TestRpcServer();
        server.registerService(new TestPhonebookService());
        server.registerService(new TestSampleProject());

        server.start();

        integrationTest(server, new AtomicInteger(0));
    }

    /**
     * Posts through the handler, so the test starts on the main looper whichever thread calls
     * this.
     */
    public void runTests() {
        mHandler.post(() -> runIntegrationTest());
    }
}
