/*
 * Declares a tagged messaging service for creating, editing, replying to, moving, archiving,
 * cancelling and deleting messages. It also handles attachments, paged header fetches, and status,
 * text and recipient queries. All operations return void and report through a callback. Some
 * address a message by a separate messageId, while others take only an id.
 */
package app.ics.client;

import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.icsmessaging.MsgHeader;
import com.lorrero.ics_frk.proxy.messaging.MessageCounters;
import com.lorrero.ics_frk.proxy.messaging.MessageKey;
import com.lorrero.ics_frk.proxy.messaging.VoiceGreeting;

import java.util.List;
import java.util.Vector;

public interface MessagingService extends TaggedService {

    /**
     * The attachment content is passed as a raw byte array along with its name.
     */
    void sendAttachment(String id, String messageId, String name, byte[] data, CompletionCallback callback);

    /**
     * Attachments are delivered as a List of VoiceGreeting objects.
     */
    void listAttachments(String id, String messageId, ResultCallback<List<VoiceGreeting>> callback);

    /**
     * offset and count are primitive ints, so the signature cannot carry null for either.
     */
    void fetchMessagesPage(String id, int offset, int count, ResultCallback<Vector<MsgHeader>> callback);

    void editMessage(String id, String messageId, String text, CompletionCallback callback);

    void getMessageStatus(String id, String messageId, String folder, ResultCallback<String> callback);

    void deleteMessage(String id, CompletionCallback callback);

    void createMessage(String id, String recipient, String subject, String body, ResultCallback<MessageKey> callback);

    /**
     * Takes a vector of message ids and delivers MessageCounters, not the messages themselves.
     */
    void queryMessages(String id, Vector<String> messageIds, ResultCallback<MessageCounters> callback);

    void markMessageRead(String id, String messageId, String folder, CompletionCallback callback);

    void archiveMessage(String id, CompletionCallback callback);

    void getMessageText(String id, ResultCallback<String> callback);

    void getMessage(String id, ResultCallback<MessageKey> callback);

    void replyToMessage(String id, String messageId, String text, CompletionCallback callback);

    void isMessageSent(String id, ResultCallback<Boolean> callback);

    void moveMessage(String id, String folder, CompletionCallback callback);

    void cancelMessage(String id, CompletionCallback callback);

    void addMessageRecipients(String id, Vector<String> recipients, CompletionCallback callback);

    void listMessageRecipients(String id, String messageId, ResultCallback<Vector<String>> callback);
}
