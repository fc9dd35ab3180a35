/*
 * Manages voicemail for the current user: a cache of voice messages, a list of voice greetings,
 * and the audio files behind both. Each public operation starts an asynchronous call on a
 * messaging service and passes a lambda that routes the result to a private handle method. That
 * handler updates the cache or the greeting list, then calls the caller's callback or emits a
 * messaging event. Message audio is downloaded over HTTP, optionally decoded, and encrypted into a
 * per-message file; decryptFile writes it into one shared playback file. Greeting calls use the
 * mailbox id that load() fetches, and go through the REST service whenever a REST messaging URL is
 * registered, otherwise through SOAP.
 */
package com.lorrero.ics_frk.proxy.messaging;

import app.ics.client.MessagingService;
import app.ics.client.ServiceFactory;
import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;
import app.services.DataNetworkMonitor;
import app.services.JsonParser;

import com.lorrero.ice_ws.services.icseventsummary.EventSummary;
import com.lorrero.ice_ws.services.icsmessaging.MsgHeader;
import com.lorrero.ice_ws.types.MsgType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.http.HttpRequests;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.ics.adapter.IcsServiceException;
import com.lorrero.ics_frk.infrastructure.CallLogEntry;
import com.lorrero.ics_frk.internal.api.IQueue;
import com.lorrero.ics_frk.internal.event.EventSender;
import com.lorrero.ics_frk.internal.event.IEvent;
import com.lorrero.ics_frk.list.ArrayItemList;
import com.lorrero.ics_frk.list.MessagesCache;
import com.lorrero.ics_frk.list.PlayableMessageList;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.proxy.presence.PresenceService;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.util.StringUtils;

import crypto.AudioCipher;
import events.EventMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;

/**
 * Message operations always use the SOAP service; greeting operations pick a service per call. The
 * download, decrypt and page-handling methods are synchronized on this instance.
 */
public class MessagingProxy implements MessageService
{
    private static final String LOG_TAG = "MessagingProxy";
    /**
     * Chunk size in bytes for copying HTTP response bodies into files.
     */
    private static final int BUFFER_SIZE = 1024;
    private static final String VOICEMAIL_DIR = "voicemail";
    private static final String GREETING_DIR = "greeting";
    private static final String WAV_EXTENSION = ".wav";
    /**
     * File names in the voicemail directory are the sanitized id plus one of these suffixes plus
     * ".wav". For id "m1" they are "m1_DOWNLOAD.wav" for the raw download, "m1_DECODED.wav" for
     * decoder output and "m1_CRYPTED.wav" for the stored encrypted copy. Only the last survives
     * deleteStaleFiles.
     */
    private static final String DOWNLOAD_SUFFIX = "_DOWNLOAD";
    private static final String DECODED_SUFFIX = "_DECODED";
    private static final String CRYPTED_SUFFIX = "_CRYPTED";
    /**
     * One playback file for all messages; every decryptFile call deletes and rewrites it.
     */
    private static final String CURRENT_FILE_NAME = "currentFile" + WAV_EXTENSION;
    /**
     * Size of the single page requested after the counters arrive; only offset 0 is ever
     * requested.
     */
    private static final int PAGE_SIZE = 50;
    private static final int DEFAULT_OFFSET = 0;

    /**
     * Replaced as a whole by setItems when greetings load or reload; the greeting handlers and
     * event methods below then change its items in place.
     */
    private final ArrayItemList<VoiceGreeting> greetings;
    /**
     * Holds the voice messages shown to the user; the handlers below update it and attach an audio
     * file to each message that has one.
     */
    private final MessagesCache messages;
    private final MessagingService soapService;
    /**
     * Built with the session and HTTP client factory; selectGreetingService uses it only when the
     * REST endpoint URL is registered.
     */
    private final MessagingService restService;
    /**
     * Messaging events report results of message and greeting operations; phoneset events carry
     * the voicemail count notification.
     */
    private final EventSender messagingEvents;
    private final EventSender phonesetEvents;
    private final FrameworkSession session;
    private final PresenceService presenceService;
    private final File voicemailDir;
    private final File greetingDir;
    private final IMyicHttpClientFactory httpClientFactory;
    private final ServiceRegistry serviceEndpoints;
    /**
     * Null until handleMailboxIdResult succeeds; greeting calls made before then pass null.
     */
    private String mailboxId;
    /**
     * Counters from the VOICE query; handleMessagesFetched reads their new count, so it depends on
     * handleLoadMessagesResult having set this first.
     */
    private MessageCounters messageBatch = null;
    /**
     * Starts true and stays true when the capabilities query fails; only a successful query can
     * turn voicemail off for stop().
     */
    private boolean voicemailSupported = true;

    public MessagingProxy(IQueue queue, FrameworkSession session, ServiceRegistry serviceEndpoints, ServiceFactory serviceFactory, PresenceService presenceService, IMyicHttpClientFactory httpClientFactory)
    {
        LoggerHolder.getLogger().info(LOG_TAG, ">MessagingProxy");

        // Service Registry deal with services URLs

        this.greetings = new ArrayItemList<>();
        messages = new MessagesCache();
        this.soapService = serviceFactory.createMessagingService(serviceEndpoints);
        this.restService = serviceFactory.createHttpMessagingService(session, serviceEndpoints, httpClientFactory);
        this.serviceEndpoints = serviceEndpoints;
        messagingEvents = new EventSender(queue, IEvent.Source.MESSAGING);
        phonesetEvents = new EventSender(queue, IEvent.Source.PHONESET);
        this.session = session;
        this.presenceService = presenceService;
        // Any presence change makes the message cache notify its own listeners, so contact
        // presence shown with messages stays current.
        presenceService.addListener(messages::notifyChanged);
        // Both directories come from the file access service and must exist before
        // deleteStaleFiles lists the voicemail one.
        voicemailDir = MyIcContext.getConfiguration().getFileAccessService().openFile(VOICEMAIL_DIR);
        greetingDir = MyIcContext.getConfiguration().getFileAccessService().openFile(GREETING_DIR);
        this.httpClientFactory = httpClientFactory;

        // Runs last, after voicemailDir is set, and removes every leftover download, decoded or
        // playback file from earlier runs, keeping only encrypted copies.
        deleteStaleFiles();
    }

    /**
     * Acts on an event summary. It republishes the voicemail count when the count differs from the
     * dashboard's value or when the summary is flagged for resynchronization. A null summary, a
     * missing count, or a user without a voicemail number does nothing.
     */
    @Override
    public void addSummaryListener(EventSummary eventSummary)
    {
        if (eventSummary == null)
            return;

        // A missing resynchronization flag counts as false.
        boolean isResync = (eventSummary.getForResynchronization() != null) ? eventSummary.getForResynchronization().booleanValue() : false;

        IUser user = MyIcContext.getInfrastructure().getUser();
        if ((eventSummary.getVoiceMessagesNb() != null) && (user.hasVoiceMailNumber()))
        {
            int elementsCount = eventSummary.getVoiceMessagesNb().intValue();
            int previous = user.getDashboard().getVoiceMails();
            // A dashboard value of -1 marks the first report, so it is published as an init.
            // Example: dashboard 3, summary 5 gives publishVoicemailSummary(5, false). Dashboard
            // -1 gives (5, true).
            if ((previous != elementsCount) || (isResync))
            {
                publishVoicemailSummary(elementsCount, (previous == -1));
            }
        }
    }

    /**
     * A two-step chain: the mailbox id is fetched first, and greetings are loaded only when it
     * arrives. Until then mailboxId is null, and the greeting calls pass null. Does nothing for a
     * user without a voicemail number.
     */
    @Override
    public void load()
    {
        LoggerHolder.getLogger().info(LOG_TAG, ">loadMailboxAndGreetings");

        if (!MyIcContext.getInfrastructure().getUser().hasVoiceMailNumber())
        {
            return;
        }

        // Chosen before the mailbox id exists, so the same service rule applies to the mailbox
        // lookup and to the later greeting load.
        MessagingService service = selectGreetingService();

        final MessagingProxy submitter = this;
        // handleMailboxIdResult stores the id and only then starts loadGreetings.
        service.getMessageText(session.getSessionId(), result -> submitter.handleMailboxIdResult(result));
    }

    /**
     * Two steps: listMessageRecipients fetches the audio URLs of the message.
     * handleMessageUrlResult then downloads the first URL and stores it encrypted, and only after
     * that calls the callback.
     */
    @Override
    public void playMessage(IMessageItem message, MessageDownloadCallback downloadAudioCallback)
    {
        final MessagingProxy submitter = this;
        soapService.listMessageRecipients(session.getSessionId(), message.getId(), result -> submitter.handleMessageUrlResult(message, downloadAudioCallback, result));
    }

    @Override
    public void updateGreeting(String greetingId, GreetingActivationCallback activationCallback)
    {
        LoggerHolder.getLogger().info(LOG_TAG, ">activeGreeting");

        MessagingService service = selectGreetingService();

        final MessagingProxy submitter = this;
        // Relies on mailboxId from load(); handleGreetingActivation changes the local activation
        // flags only after the service reports success.
        service.markMessageRead(session.getSessionId(), mailboxId, greetingId, result -> submitter.handleGreetingActivation(activationCallback, greetingId, result));
    }

    /**
     * Handles a greeting-recorded event whose JSON content has a greetingId. Each matching
     * greeting is marked recorded and given a File with an empty path. A parse error or missing id
     * is logged and swallowed, and then no event is emitted.
     */
    @Override
    public void addMessagesListener(EventMessage eventMessage)
    {
        try
        {
            LoggerHolder.getLogger().info(LOG_TAG, ">onGreetingRecorded");
            JsonParser parser = MyIcContext.getConfiguration().createJSONParser(eventMessage.getContent());
            String greetingId = parser.getString("greetingId");

            for (VoiceGreeting greeting2 : greetings.getItems())
            {
                if (greetingId.equals(greeting2.getId()))
                {
                    greeting2.setRecorded(true);
                    greeting2.setFile(new File(""));
                }
            }
            // Listeners are notified once after all matches, then MESSAGING_GREETING_RECORDED
            // follows.
            greetings.notifyChanged();

            messagingEvents.emit(IEvent.Tag.MESSAGING_GREETING_RECORDED);
        }

        catch (Exception e)
        {
            LoggerHolder.getLogger().error(LOG_TAG, "Error while parsing onGreetingDeleted : ", e);
        }

    }

    /**
     * Fetches the voice-message counters, then the first page of 50 messages starting at offset 0.
     * When the user has no voicemail number or voicemail is unsupported, it still emits MESSAGING_MESSAGES,
     * so listeners always get a completion.
     */
    @Override
    public void stop()
    {
        LoggerHolder.getLogger().info(LOG_TAG, ">loadAndGetMessages");

        if ((MyIcContext.getInfrastructure().getUser().hasVoiceMailNumber()) && (voicemailSupported))
        {
            // The query is limited to the VOICE message type.
            Vector<String> filterVector = new Vector<>();
            filterVector.add(MsgType.VOICE.toString());

            final MessagingProxy submitter = this;
            // handleLoadMessagesResult stores the counters and then requests the first page;
            // either step can end in MESSAGING_GET_MESSAGES_FAILED.
            soapService.queryMessages(session.getSessionId(), filterVector, result -> submitter.handleLoadMessagesResult(result));
        }
        else
        {
            LoggerHolder.getLogger().info(LOG_TAG, "No messaging service available");
            messagingEvents.emit(IEvent.Tag.MESSAGING_MESSAGES);
        }
    }

    /**
     * Deletes every greeting of the mailbox through moveMessage; on success all local greetings
     * are reset to not recorded and not activated.
     */
    @Override
    public void addStateListener(DeleteAllGreetingsCallback deleteAllGreetingsCallback)
    {
        LoggerHolder.getLogger().info(LOG_TAG, ">deleteAllGreetings");

        MessagingService service = selectGreetingService();

        final MessagingProxy submitter = this;
        service.moveMessage(session.getSessionId(), mailboxId, result -> submitter.handleDeleteAllGreetingsResult(deleteAllGreetingsCallback, result));
    }

    @Override
    public void uploadGreeting(String greetingId, byte[] audioByteArray, GreetingSaveCallback saveCallback)
    {
        LoggerHolder.getLogger().info(LOG_TAG, ">saveGreeting");

        //send to WS the audio byte array
        MessagingService service = selectGreetingService();

        final MessagingProxy submitter = this;
        // The raw audio bytes go to the service as they are; on success the matching greeting is
        // marked recorded and listeners are notified.
        service.sendAttachment(session.getSessionId(), mailboxId, greetingId, audioByteArray, result -> submitter.handleGreetingSaveResult(saveCallback, greetingId, result));
    }

    @Override
    public PlayableMessageList getList()
    {
        // Returns the live cache field itself, so callers see later updates.
        return messages;
    }

    /**
     * Reloads greetings for the current mailbox. On success the whole list is replaced before the
     * callback's onSuccess runs. On failure the list is left as it was.
     */
    @Override
    public void addRecordingListener(GreetingsReloadCallback greetingsReloadCallback)
    {
        LoggerHolder.getLogger().info(LOG_TAG, ">reloadGreetings");

        MessagingService service = selectGreetingService();

        final MessagingProxy submitter = this;
        service.listAttachments(session.getSessionId(), mailboxId, result -> submitter.handleGreetingsReloaded(greetingsReloadCallback, result));
    }

    /**
     * A user without a voicemail number skips the capability query and goes straight to stop(), which then only
     * emits the completion event. After the query, stop() runs whether it succeeded or failed.
     */
    @Override
    public void refresh()
    {
        if (!MyIcContext.getInfrastructure().getUser().hasVoiceMailNumber())
        {
            stop();
        }
        else
        {
            final MessagingProxy submitter = this;
            soapService.isMessageSent(session.getSessionId(), result -> submitter.handleCapabilitiesResult(result));
        }
    }

    /**
     * Wraps the one message in a list so it shares the batch delete path and its events.
     */
    @Override
    public void delete(IMessageItem messageToDelete)
    {
        LoggerHolder.getLogger().info(LOG_TAG, ">deleteMessage");

        List<IMessageItem> messagesToDelete = new ArrayList<IMessageItem>();
        messagesToDelete.add(messageToDelete);
        deleteMessages(messagesToDelete);
    }

    /**
     * Handles a greeting-deleted event carrying a greetingIds array. For each id, matching
     * greetings lose both flags. Listeners are notified and MESSAGING_GREETING_DELETED is emitted
     * once per id, so ids [A, B] emit two events. An empty array emits none.
     */
    @Override
    public void removeMessagesListener(EventMessage eventMessage)
    {
        try
        {
            LoggerHolder.getLogger().info(LOG_TAG, ">onGreetingDeleted");
            JsonParser parser = MyIcContext.getConfiguration().createJSONParser(eventMessage.getContent());
            for (int i = 0; i < parser.getArraySize("greetingIds"); i++)
            {
                String greetingId = parser.getStringAtIndex("greetingIds", i);
                for (VoiceGreeting greeting2 : greetings.getItems())
                {
                    if (greetingId.equals(greeting2.getId()))
                    {
                        greeting2.setRecorded(false);
                        greeting2.setActivated(false);
                    }
                }
                greetings.notifyChanged();
                messagingEvents.emit(IEvent.Tag.MESSAGING_GREETING_DELETED);
            }
        }

        catch (Exception e)
        {
            LoggerHolder.getLogger().error(LOG_TAG, "Error while parsing onGreetingDeleted : ", e);
        }

    }

    /**
     * Synchronized so two calls cannot interleave on the shared playback file. The old file is
     * deleted first, then the encrypted copy is decrypted into currentFile.wav, and that file is
     * returned.
     */
    @Override
    public synchronized File decryptFile(File file) throws IllegalBlockSizeException, BadPaddingException, IOException
    {
        deleteCurrentFile();
        File currentFile = new File(voicemailDir, CURRENT_FILE_NAME);
        AudioCipher.decrypt(file, currentFile);
        return currentFile;
    }

    /**
     * Handles a greeting-activated event carrying a greetingIds array. Each id reruns the full
     * pass over all greetings, so only the last id's choice survives. With ids [A, B], only B ends
     * activated.
     */
    @Override
    public void removeListener(EventMessage eventMessage)
    {
        try
        {
            LoggerHolder.getLogger().info(LOG_TAG, ">onGreetingActivated");

            JsonParser parser = MyIcContext.getConfiguration().createJSONParser(eventMessage.getContent());
            for (int i = 0; i < parser.getArraySize("greetingIds"); i++)
            {
                String greetingId = parser.getStringAtIndex("greetingIds", i);
                for (VoiceGreeting greeting2 : greetings.getItems())
                {
                    // The id PERSONAL_FOR_INTERNAL activates the greeting whose id is PERSONAL,
                    // ignoring case. Every other greeting is compared by exact equality with the
                    // event id, so it is usually switched off.
                    if ((greetingId.equalsIgnoreCase("PERSONAL_FOR_INTERNAL")) && (greeting2.getId().equalsIgnoreCase("PERSONAL")))
                    {
                        greeting2.setActivated(true);
                    }
                    else
                    {
                        greeting2.setActivated(greetingId.equals(greeting2.getId()));
                    }
                }
                greetings.notifyChanged();
                messagingEvents.emit(IEvent.Tag.MESSAGING_GREETING_ACTIVATED);
            }
        }

        catch (Exception e)
        {
            LoggerHolder.getLogger().error(LOG_TAG, "Error while parsing onGreetingActivated : ", e);
        }

    }

    /**
     * Deletes every cached message in one addMessageRecipients call. An empty cache makes no call
     * and emits nothing.
     */
    @Override
    public void connect()
    {
        LoggerHolder.getLogger().info(LOG_TAG, ">deleteAll");

        Vector<String> messageIds = collectMessageIds();
        if (messageIds.isEmpty())
        {
            return;
        }

        // The clearing flag stays set until handleClearResult resets it, whatever the outcome.
        messages.setClearing(true);
        final MessagingProxy submitter = this;
        // The id vector is captured so handleClearSuccess can remove the encrypted file of each
        // id.
        soapService.addMessageRecipients(session.getSessionId(), messageIds, result -> submitter.handleClearResult(messageIds, result));
    }

    /**
     * Downloads a greeting's audio in two steps: getMessageStatus returns its URL, then
     * downloadGreeting fetches it into the greeting directory. A failed URL lookup calls onFailure
     * without any HTTP request.
     */
    @Override
    public void downloadMessage(String greetingId, GreetingDownloadCallback downloadAudioCallback)
    {

        MessagingService service = selectGreetingService();

        service.getMessageStatus(session.getSessionId(), mailboxId, greetingId, new ResultCallback<String>()
        {
            @Override
            public void onResult(ServiceResult<String> response)
            {
                if (response.hasException())
                {
                    LoggerHolder.getLogger().error(LOG_TAG, "Impossible to get greeting url for " + greetingId);
                    downloadAudioCallback.onFailure();
                }
                else
                startGreetingDownload(MessagingProxy.this, greetingId, response.getData(), downloadAudioCallback);
            }
        });
    }

    @Override
    public void disconnect()
    {
        // Only marks the cache stale; nothing is fetched or cleared here.
        messages.setStale(true);
    }

    /**
     * Deletes the incoming entries of a call-log group as voice messages. Each incoming entry is
     * cast to IMessageItem, so each must implement it. A null group does nothing, and a group with
     * no incoming entries ends in deleteMessages' empty-list return.
     */
    @Override
    public void setCommunicationLog(ICallLogGroup callLogGroup)
    {
        LoggerHolder.getLogger().info(LOG_TAG, ">deleteMessage");

        if (callLogGroup == null)
            return;

        List<IMessageItem> messagesToDelete = new ArrayList<IMessageItem>();
        List<CallLogEntry> elements = callLogGroup.getItems().getItems();
        for (CallLogEntry elem : elements)
        {
            if (elem.isIncoming())
                messagesToDelete.add((IMessageItem) elem);
        }
        deleteMessages(messagesToDelete);
    }

    /**
     * Deletes the message the cache reports as playing; with none playing, nothing happens.
     */
    @Override
    public void sync()
    {
        LoggerHolder.getLogger().info(LOG_TAG, ">deleteCurrentMessage");

        IMessageItem currentMessage = messages.getPlayingMessage();
        if (currentMessage == null)
        {
            return;
        }

        List<IMessageItem> messagesToDelete = new ArrayList<IMessageItem>();
        messagesToDelete.add(currentMessage);
        deleteMessages(messagesToDelete);
    }

    /**
     * Deletes one greeting through editMessage. On success, only the greeting with exactly that id
     * has its recorded and activated flags cleared.
     */
    @Override
    public void fetchCounters(String greetingId, GreetingDeleteCallback deleteCallback)
    {
        LoggerHolder.getLogger().info(LOG_TAG, ">deleteGreeting");

        MessagingService service = selectGreetingService();

        final MessagingProxy submitter = this;
        service.editMessage(session.getSessionId(), mailboxId, greetingId, result -> submitter.handleGreetingDeleteResult(deleteCallback, greetingId, result));
    }

    @Override
    public ArrayItemList<VoiceGreeting> getGreetings()
    {
        return greetings;
    }

    /**
     * Static bridge from the anonymous callback in downloadMessage into the private synchronized
     * downloadGreeting.
     */
    static void startGreetingDownload(MessagingProxy proxy, String greetingId, String encodedUrl, GreetingDownloadCallback callback)
    {
        proxy.downloadGreeting(greetingId, encodedUrl, callback);
    }

    /**
     * Builds the fetch URL from the protocol, host and port of the messaging endpoint plus the
     * path and query of the raw URL. URL.getFile keeps the query string, so a raw URL from any
     * host is re-aimed at the messaging endpoint.
     */
    private String getAudioUrl(String rawUrl)
    {
        try
        {
            URL base = new URL(serviceEndpoints.getServiceUrl(IcsServiceTag.ICS_MESSAGING));
            URL file = new URL(rawUrl);
            return new URL(base.getProtocol(), base.getHost(), base.getPort(), file.getFile()).toString();
        }

        catch (Exception e)
        {
            LoggerHolder.getLogger().error(LOG_TAG, "Couldn't determine audio file url");
            // Any failure returns null, including an unregistered endpoint or a malformed raw URL;
            // downloadMessageAudio checks for this.
            return null;
        }
    }

    /**
     * Used when G72x decoding is off. The downloaded file is encrypted straight into the _CRYPTED
     * file, and storeAudio then deletes the download.
     */
    private void encryptAndStore(String messageId, File audioFile) throws IOException, IllegalBlockSizeException, BadPaddingException
    {
        File cryptedAudioFile = new File(voicemailDir, sanitizeFileName(messageId) + CRYPTED_SUFFIX + WAV_EXTENSION);
        // Deleted first, so the new encrypted copy never mixes with an older one.
        if (cryptedAudioFile.exists())
            cryptedAudioFile.delete();
        storeAudio(messageId, audioFile, cryptedAudioFile);
    }

    /**
     * Used when G72x decoding is on. The download is decoded into the _DECODED file, which is then
     * encrypted into the _CRYPTED file.
     */
    private void decodeAndStore(String messageId, File audioFile) throws IOException, IllegalBlockSizeException, BadPaddingException
    {
        File tmpEncryptedFile = new File(voicemailDir, sanitizeFileName(messageId) + CRYPTED_SUFFIX + WAV_EXTENSION);
        File tmpDecodedFile = new File(voicemailDir, sanitizeFileName(messageId) + DECODED_SUFFIX + WAV_EXTENSION);

        if (tmpDecodedFile.exists())
            tmpDecodedFile.delete();

        int result = MyIcContext.getConfiguration().getG72xDecoder().decodeWave(audioFile.getPath(), tmpDecodedFile.getPath());

        // A decoder result of 0 means success. Any other value is only logged, so the message gets
        // no new audio file, and the caller still goes on to its success path.
        if (result == 0)
            storeAudio(messageId, tmpDecodedFile, tmpEncryptedFile);
        else
        {
            LoggerHolder.getLogger().error(LOG_TAG, "Impossible to convert oxo audio message : " + result);
        }

        // The raw download is removed after every decode attempt that returns, whether it
        // succeeded or not.
        audioFile.delete();
    }

    /**
     * Encrypts the source into the target file, makes that file readable by all, and attaches it
     * to the cached message with that id. The finally block removes the unencrypted source even
     * when encryption throws.
     */
    private void storeAudio(String messageId, File decodedFile, File cryptedAudioFile) throws IllegalBlockSizeException, BadPaddingException, IOException
    {
        try
        {
            AudioCipher.encrypt(decodedFile, cryptedAudioFile);
            cryptedAudioFile.setReadable(true, false);
            messages.setAudioFile(messageId, cryptedAudioFile);
        }

        finally
        {
            decodedFile.delete();
        }
    }

    /**
     * Lowers the voicemail count by one, but only when the data network is available and not
     * connected. Otherwise nothing changes. Example: dashboard 4 publishes 3 with forInit true, so
     * the cache is not marked stale.
     */
    private void refreshUnreadCount()
    {
        DataNetworkMonitor networkService = MyIcContext.getConfiguration().getDataNetworkMonitor();
        if ((networkService.isAvailable()) && (!networkService.isConnected()))
        {
            int newElements = MyIcContext.getInfrastructure().getUser().getDashboard().getVoiceMails() - 1;
            publishVoicemailSummary(newElements, true);
        }
    }

    private void handleClearSuccess(Vector<String> messageIds)
    {
        LoggerHolder.getLogger().info(LOG_TAG, "clear success");
        // The cache is emptied first; file removal below works from the captured ids, not from the
        // cache.
        messages.clear();

        for (String id : messageIds)
        {
            // An id whose encrypted file still exists has its file deleted. An id without one
            // triggers refreshUnreadCount instead.
            File file = new File(voicemailDir, sanitizeFileName(id) + CRYPTED_SUFFIX + WAV_EXTENSION);
            if (file.exists())
                file.delete();
            else
                refreshUnreadCount();
        }
    }

    private void handleClearFailure(IcsServiceException e)
    {
        LoggerHolder.getLogger().error(LOG_TAG, "clear Exception", e);
        messagingEvents.emit(IEvent.Tag.MESSAGING_CLEAR_FAILED);
    }

    /**
     * Removes each deleted message from the cache and deletes its audio file if present. Unread
     * ones lower the count through refreshUnreadCount. MESSAGING_DELETED then carries every id as
     * a String array under "messageIds".
     */
    private void handleDeleteSuccess(List<IMessageItem> messagesToDelete, Vector<String> messageIds)
    {
        LoggerHolder.getLogger().info(LOG_TAG, "deletion success");

        for (IMessageItem message : messagesToDelete)
        {
            messages.removeItem(message);
            if (message.getAudioFile() != null)
                if (message.getAudioFile().exists())
                    message.getAudioFile().delete();

            if (message.isMessageUnread())
                refreshUnreadCount();
        }

        messagingEvents.emitWithExtra(IEvent.Tag.MESSAGING_DELETED, "messageIds", messageIds.toArray(new String[0]));
    }

    private void handleDeleteFailure(IcsServiceException e)
    {
        LoggerHolder.getLogger().error(LOG_TAG, "Delete Exception", e);
        messagingEvents.emit(IEvent.Tag.MESSAGING_DELETE_FAILED);
    }

    /**
     * Shared by all message delete paths: the ids are collected in list order and sent in one
     * addMessageRecipients call.
     */
    private void deleteMessages(List<IMessageItem> messagesToDelete)
    {
        LoggerHolder.getLogger().info(LOG_TAG, ">deleteMessage");

        Vector<String> messageIds = new Vector<>();
        for (IMessageItem message : messagesToDelete)
        {
            messageIds.add(message.getId());
        }

        // An empty list makes no service call and emits neither a deleted nor a failed event.
        if (messageIds.isEmpty())
        {
            return;
        }

        final MessagingProxy submitter = this;
        // Both the items and their ids are captured; the items are needed to remove cache entries
        // and files, the ids for the event extra.
        soapService.addMessageRecipients(session.getSessionId(), messageIds, result -> submitter.handleDeleteResult(messagesToDelete, messageIds, result));
    }

    /**
     * Synchronized on the proxy, like downloadMessageAudio. A null or empty URL fails at once
     * without a request.
     */
    private synchronized void downloadGreeting(String greetingId, String encodedUrl, GreetingDownloadCallback downloadCallback)
    {
        if (StringUtils.isNullOrEmpty(encodedUrl))
        {
            downloadCallback.onFailure();
            return;
        }

        String completeAudioUrl = getAudioUrl(encodedUrl);
        HttpGet httpGet = buildGetRequest(completeAudioUrl);
        try (CloseableHttpResponse response = httpClientFactory.getMyICHttpClient().execute(httpGet))
        {
            InputStream in = response.getEntity().getContent();

            // Stored in the greeting directory as greetingId_DOWNLOAD.wav, sanitized; a new
            // download for the same greeting overwrites the file.
            File downloadedFile = new File(greetingDir, sanitizeFileName(greetingId) + DOWNLOAD_SUFFIX + WAV_EXTENSION);
            FileOutputStream out = new FileOutputStream(downloadedFile);
            try
            {
                byte[] buffer = new byte[BUFFER_SIZE];
                int numRead;
                while ((numRead = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, numRead);
                }
            }
            finally
            {
                // The streams are closed in the finally block, so they are released even when the
                // copy loop throws.
                in.close();
                out.flush();
                out.close();
            }
            downloadedFile.setReadable(true, false);

            for (int i = 0; i < greetings.getCount(); i++)
            {
                // Ids are matched ignoring case here. Each match gets the file and the raw URL as
                // received, not the rebuilt one.
                if (greetings.get(i).getId().equalsIgnoreCase(greetingId))
                {
                    greetings.get(i).setFile(downloadedFile);
                    greetings.get(i).setUrl(encodedUrl);
                }
            }

            // Success is reported only after the copy finished and the greetings were updated. Any
            // exception in the try block reports failure instead.
            downloadCallback.onSuccess();
        }

        catch (Exception e)
        {
            LoggerHolder.getLogger().error(LOG_TAG, "Failed to download audio file for greeting " + greetingId);
            downloadCallback.onFailure();
        }
    }

    /**
     * Downloads the first URL only. A null or empty list, an empty first URL, or a URL that cannot
     * be rebuilt fails before any request.
     */
    private synchronized void downloadMessageAudio(IMessageItem message, Vector<String> urls, MessageDownloadCallback downloadAudioCallback)
    {
        if ((urls == null) || (urls.size() == 0) || (StringUtils.isNullOrEmpty(urls.get(0))))
        {
            downloadAudioCallback.onFailure();
            return;
        }

        String completeAudioUrl = getAudioUrl(urls.get(0));
        if (StringUtils.isNullOrEmpty(completeAudioUrl))
        {
            downloadAudioCallback.onFailure();
            return;
        }

        HttpGet httpGet = buildGetRequest(completeAudioUrl);
        try (CloseableHttpResponse response = httpClientFactory.getMyICHttpClient().execute(httpGet))
        {
            InputStream in = response.getEntity().getContent();

            // The raw download goes to the voicemail directory as messageId_DOWNLOAD.wav. Both
            // storage paths below delete it once the encrypted copy is made.
            File downloadedFile = new File(voicemailDir, sanitizeFileName(message.getId()) + DOWNLOAD_SUFFIX + WAV_EXTENSION);
            FileOutputStream out = new FileOutputStream(downloadedFile);
            try
            {
                byte[] buffer = new byte[BUFFER_SIZE];
                int numRead;
                while ((numRead = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, numRead);
                }
            }
            finally
            {
                in.close();
                out.flush();
                out.close();
            }
            downloadedFile.setReadable(true, false);

            // The client-management setting picks the path: decode then encrypt, or encrypt only.
            // Either way the result is messageId_CRYPTED.wav.
            if (MyIcContext.getConfiguration().getClientManagementConfig().isG72xDecodingEnabled())
                decodeAndStore(message.getId(), downloadedFile);
            else
                encryptAndStore(message.getId(), downloadedFile);

            // Runs only after storage: an unread message lowers the count through
            // refreshUnreadCount and is then marked read.
            if (message.isMessageUnread())
            {
                refreshUnreadCount();
                message.setRead(true);
            }

            downloadAudioCallback.onSuccess();
        }

        catch (Exception e)
        {
            LoggerHolder.getLogger().error(LOG_TAG, "Failed to download audio file for message " + message.getId());
            downloadAudioCallback.onFailure();
        }
    }

    /**
     * Example: id "msg:12/a" becomes "msg-12-a", so ids can safely form file names and prefixes.
     */
    private String sanitizeFileName(String fileName)
    {
        // All characters other than letters, digits and "_" are replaced by "-".
        return fileName.replaceAll("[^a-zA-Z0-9_]", "-");
    }

    /**
     * After a page loads, reattaches each message's encrypted file left from earlier sessions.
     * deleteOrphanFiles then removes every file that matches no cached message.
     */
    private void attachCachedFiles()
    {
        List<IMessageItem> messageList = messages.getItems();
        for (IMessageItem message : messageList)
        {
            File file = new File(voicemailDir, sanitizeFileName(message.getId()) + CRYPTED_SUFFIX + WAV_EXTENSION);
            if (file.exists())
                message.setAudioFile(file);
        }
        deleteOrphanFiles();
    }

    private HttpGet buildGetRequest(String url)
    {
        // HttpRequests builds the GET with the session.
        return HttpRequests.createGetRequest(url, session);
    }

    /**
     * Snapshot of the cached ids by index, taken before the clear call so the list cannot change
     * under it.
     */
    private Vector<String> collectMessageIds()
    {
        Vector<String> messageIds = new Vector<>();
        for (int i = 0; i < messages.getCount(); i++)
        {
            messageIds.add(messages.get(i).getId());
        }
        return messageIds;
    }

    private void loadMessages(int offset, int length)
    {
        LoggerHolder.getLogger().info(LOG_TAG, ">getMessages");
        final MessagingProxy submitter = this;
        // The offset is captured so handleMessagesFetched can pass it to MessageCollection.
        soapService.fetchMessagesPage(session.getSessionId(), offset, length, result -> submitter.handleMessagesResult(offset, result));
    }

    private MessagingService selectGreetingService()
    {
        //choose which MSP is available: SOAP or REST
        String checkPid = serviceEndpoints.getServiceUrl(IcsServiceTag.ICS_MESSAGING_REST);
        // A registered REST messaging URL selects REST for greetings; a null URL falls back to
        // SOAP.
        return (checkPid != null) ? restService : soapService;
    }

    /**
     * On success it applies the same rule as removeListener for one id. PERSONAL_FOR_INTERNAL
     * turns on PERSONAL; every other greeting is on only for an exact id match. Then onSuccess
     * runs. Failure changes nothing and calls onFailure.
     */
    private void handleGreetingActivation(GreetingActivationCallback activationCallback, String greetingId, ServiceError response)
    {
        if (response.hasException())
        {
            LoggerHolder.getLogger().error(LOG_TAG, ">Greeting activation error - WS Failed");
            activationCallback.onFailure();
        }
        else
        {
            LoggerHolder.getLogger().info(LOG_TAG, ">Greeting activation ok - WS Success");
            for (VoiceGreeting greeting : greetings.getItems())
            {
                if ((greetingId.equalsIgnoreCase("PERSONAL_FOR_INTERNAL")) && (greeting.getId().equalsIgnoreCase("PERSONAL")))
                {
                    greeting.setActivated(true);
                }
                else
                {
                    greeting.setActivated(greetingId.equals(greeting.getId()));
                }
            }
            activationCallback.onSuccess();
        }
    }

    private void handleClearResult(Vector messageIds, ServiceError response)
    {
        // Reset before branching, so the cache leaves clearing mode on success and on failure.
        messages.setClearing(false);

        if (response.hasException())
            handleClearFailure(response.getException());
        else
            handleClearSuccess(messageIds);
    }

    /**
     * Success resets both flags on every greeting before onSuccess; failure leaves them as they
     * were.
     */
    private void handleDeleteAllGreetingsResult(DeleteAllGreetingsCallback deleteAllGreetingsCallback, ServiceError response)
    {
        if (response.hasException())
        {
            LoggerHolder.getLogger().error(LOG_TAG, ">Delete all greetings error - WS Failed");
            deleteAllGreetingsCallback.onFailure();
        }
        else
        {
            LoggerHolder.getLogger().info(LOG_TAG, ">Delete all greetings ok - WS Success");
            for (VoiceGreeting greeting : greetings.getItems())
            {
                greeting.setRecorded(false);
                greeting.setActivated(false);
            }
            deleteAllGreetingsCallback.onSuccess();
        }
    }

    /**
     * Only the greeting with exactly this id is reset; a case mismatch resets none.
     */
    private void handleGreetingDeleteResult(GreetingDeleteCallback deleteCallback, String greetingId, ServiceError response)
    {
        if (response.hasException())
        {
            LoggerHolder.getLogger().error(LOG_TAG, ">Delete greeting error - WS Failed");
            deleteCallback.onFailure();
        }
        else
        {
            LoggerHolder.getLogger().info(LOG_TAG, ">Delete greeting ok - WS Success");
            for (VoiceGreeting greeting : greetings.getItems())
            {
                if (greetingId.equals(greeting.getId()))
                {
                    greeting.setRecorded(false);
                    greeting.setActivated(false);
                }
            }
            deleteCallback.onSuccess();
        }
    }

    /**
     * Failure emits MESSAGING_DELETE_FAILED and leaves the cache and files as they were.
     */
    private void handleDeleteResult(List messagesToDelete, Vector messageIds, ServiceError response)
    {
        if (response.hasException())
            handleDeleteFailure(response.getException());
        else
            handleDeleteSuccess(messagesToDelete, messageIds);
    }

    private void handleCapabilitiesResult(ServiceResult result)
    {
        if (result.hasException())
        {
            //No possibility to get capabilities => warning and keep the default configuration
            LoggerHolder.getLogger().error(LOG_TAG, "Impossible to get Voicemail capabilities", result.getException());
        }
        else
        {
            LoggerHolder.getLogger().info(LOG_TAG, "Get capabilities success");
            // The data is unboxed to a Boolean; false makes stop() take the no-service branch.
            voicemailSupported = (Boolean) result.getData();
        }
        // Called on both branches, so refresh always ends in a message load or a completion event.
        stop();
    }

    /**
     * The data is the vector of audio URLs from listMessageRecipients; downloadMessageAudio uses
     * only its first entry.
     */
    private void handleMessageUrlResult(IMessageItem message, MessageDownloadCallback downloadAudioCallback, ServiceResult result)
    {
        if (result.hasException())
        {
            LoggerHolder.getLogger().error(LOG_TAG, "Impossible to get message url for " + message.getId());
            downloadAudioCallback.onFailure();
        }
        else
        downloadMessageAudio(message, (Vector<String>) result.getData(), downloadAudioCallback);
    }

    /**
     * Routes a page result: an exception emits MESSAGING_GET_MESSAGES_FAILED, otherwise the
     * headers and offset go to handleMessagesFetched.
     */
    private void handleMessagesResult(int offset, ServiceResult result)
    {
        if (result.hasException())
            handleMessagesError(result.getException());
        else
            handleMessagesFetched((Vector<MsgHeader>) result.getData(), offset);
    }

    private void handleLoadMessagesResult(ServiceResult result)
    {
        if (result.hasException())
            handleMessagesError(result.getException());
        else
        {
                LoggerHolder.getLogger().info(LOG_TAG, "Load messages success");
                // Stored before the page request, because handleMessagesFetched reads the new
                // count from it.
                messageBatch = (MessageCounters) result.getData();
                // Always the first page: offset 0, up to 50 messages.
                loadMessages(DEFAULT_OFFSET, PAGE_SIZE);
        }
    }

    /**
     * A failed initial load is only logged; no callback or event tells the caller.
     */
    private void handleGreetingsLoaded(ServiceResult result)
    {
        if (result.hasException())
            LoggerHolder.getLogger().error(LOG_TAG, ">retrieveGreetings-loadGreetings - WS Failed");
        else
            greetings.setItems((List<VoiceGreeting>) result.getData());
    }

    /**
     * On failure mailboxId keeps its old value, null at first, and no greeting load starts.
     */
    private void handleMailboxIdResult(ServiceResult result)
    {
        if (result.hasException())
            LoggerHolder.getLogger().error(LOG_TAG, ">retrieveMailboxId-loadMailbox - WS Failed");
        else
        {
            mailboxId = (String) result.getData();
            loadGreetings(mailboxId);
        }
    }

    /**
     * Used by addRecordingListener. Unlike the initial load, it calls the caller's callback on
     * both outcomes.
     */
    private void handleGreetingsReloaded(GreetingsReloadCallback greetingsReloadCallback, ServiceResult result)
    {
        if (result.hasException())
        {
            LoggerHolder.getLogger().error(LOG_TAG, ">refreshGreetings-reloadGreetings - WS Failed");
            greetingsReloadCallback.onFailure();
        }
        else
        {
            greetings.setItems((List<VoiceGreeting>) result.getData());
            greetingsReloadCallback.onSuccess();
        }
    }

    /**
     * Success marks the greeting with exactly this id as recorded with an empty-path File. It
     * notifies listeners, then calls onSuccess.
     */
    private void handleGreetingSaveResult(GreetingSaveCallback saveCallback, String greetingId, ServiceError response)
    {
        if (response.hasException())
        {
            LoggerHolder.getLogger().error(LOG_TAG, ">Save greeting message error - WS Failed");
            saveCallback.onFailure();
        }
        else
        {
            LoggerHolder.getLogger().info(LOG_TAG, ">Save greeting message ok - WS Success");
            for (VoiceGreeting greeting : greetings.getItems())
            {
                if (greetingId.equals(greeting.getId()))
                {
                    greeting.setRecorded(true);
                    greeting.setFile(new File(""));
                }
            }
            greetings.notifyChanged();
            saveCallback.onSuccess();
        }
    }

    /**
     * Builds items from the headers, the page offset and the new-message count. In order, it
     * clears the stale flag, sets the items, emits MESSAGING_MESSAGES, requests presence for the
     * message contacts, and attaches cached files. Listeners reacting to the event may see items
     * before their audio files are attached.
     */
    private synchronized void handleMessagesFetched(Vector<MsgHeader> headers, int offset)
    {
        LoggerHolder.getLogger().info(LOG_TAG, "get messages success");

        MessageCollection collection = new MessageCollection(headers, offset, messageBatch.getNewCount());
        List<IMessageItem> newMessages = collection.getMessages();
        messages.setStale(false);
        messages.setItems(newMessages);
        messagingEvents.emit(IEvent.Tag.MESSAGING_MESSAGES);
        presenceService.requestPhonePresence(messages.getContacts(), null);
        attachCachedFiles();
    }

    /**
     * Shared failure path for the counter query and the page fetch.
     */
    private void handleMessagesError(IcsServiceException e)
    {
        LoggerHolder.getLogger().error(LOG_TAG, "Unable to get messages", e);
        messagingEvents.emit(IEvent.Tag.MESSAGING_GET_MESSAGES_FAILED);
    }

    /**
     * Called only from handleMailboxIdResult; the result goes to handleGreetingsLoaded, which
     * replaces the list or logs a failure.
     */
    private void loadGreetings(String mailboxId)
    {
        LoggerHolder.getLogger().info(LOG_TAG, ">loadGreetings");

        MessagingService service = selectGreetingService();

        final MessagingProxy submitter = this;
        service.listAttachments(session.getSessionId(), mailboxId, result -> submitter.handleGreetingsLoaded(result));
    }

    /**
     * Removes the shared playback file so decryptFile starts from an empty target.
     */
    private void deleteCurrentFile()
    {
        File file = new File(voicemailDir, CURRENT_FILE_NAME);
        if (file.exists())
            file.delete();
    }

    /**
     * Keeps only names ending in _CRYPTED.wav. Download, decoded and playback files are deleted,
     * along with any other name in the directory.
     */
    private void deleteStaleFiles()
    {
        File[] files = voicemailDir.listFiles();
        for (File file : files)
        {
            if (!file.getName().endsWith(CRYPTED_SUFFIX + WAV_EXTENSION))
                file.delete();
        }
    }

    /**
     * Deletes each file whose name contains no sanitized id of a cached message. The match is by
     * substring, so id "12" also keeps "123_CRYPTED.wav". currentFile.wav is removed unless some
     * id occurs within its name.
     */
    private void deleteOrphanFiles()
    {
        File[] files = voicemailDir.listFiles();
        for (File file : files)
        {
            boolean found = false;
            String fileName = file.getName();
            for (IMessageItem message : messages.getItems())
            {
                if (fileName.contains(sanitizeFileName(message.getId())))
                {
                    found = true;
                    break;
                }
            }
            if (!found)
                file.delete();
        }
    }

    /**
     * Marks the cache stale only for a non-init count that differs from the dashboard. Example:
     * dashboard 2, count 3, forInit false marks it stale. It then updates the dashboard and emits
     * PHONESET_VOICE_MAIL_NOTIFY with newEvents from that update, elementsCount, and internalEvent
     * set to forInit.
     */
    private void publishVoicemailSummary(int elementsCount, boolean forInit)
    {
        LoggerHolder.getLogger().info(LOG_TAG, "EventSummaryEvent: " + elementsCount + " voicemails");
        IUser user = MyIcContext.getInfrastructure().getUser();

        if ((!forInit) && (user.getDashboard().getVoiceMails() != elementsCount))
            messages.setStale(true);

        boolean isVoicemailNotify = user.getDashboard().updateVoiceMails(elementsCount);
        phonesetEvents.emitWithExtras(IEvent.Tag.PHONESET_VOICE_MAIL_NOTIFY, new String[]{"newEvents", "elementsCount", "internalEvent"}, new Object[]{isVoicemailNotify, elementsCount, forInit});
    }

    /**
     * One callback type per greeting or download operation. The handlers above end a request by
     * calling onSuccess or onFailure.
     */
    public interface GreetingActivationCallback
    {
        void onSuccess();

        void onFailure();
    }

    public interface DeleteAllGreetingsCallback
    {
        void onFailure();

        void onSuccess();
    }

    public interface GreetingsReloadCallback
    {
        void onFailure();

        void onSuccess();
    }

    public interface GreetingSaveCallback
    {
        void onFailure();

        void onSuccess();
    }

    public interface GreetingDeleteCallback
    {
        void onSuccess();

        void onFailure();
    }

    public interface GreetingDownloadCallback
    {
        void onFailure();

        void onSuccess();
    }

    public interface MessageDownloadCallback
    {
        void onFailure();

        void onSuccess();
    }
}
