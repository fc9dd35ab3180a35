/*
 * Sends call-record log operations as SOAP requests. Each of the ten public operations wraps its
 * arguments in a task, and the task's perform method builds the request, sends it and parses the
 * reply. Every request starts with the session id and the login name, then adds that operation's
 * own elements; the order of the append calls sets their order in the message. The first child of
 * the reply body goes to the matching response type's fromElement, the parsed object is stored in
 * result, and each typed callback hands its result to onResult.
 */
package com.lorrero.ice_ws.services.icscommunicationlog;

import com.neurospeech.wsclient.TypedSoapCallback;
import com.neurospeech.wsclient.SoapMessage;
import com.neurospeech.wsclient.DomHelper;

import java.util.Date;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Client for the communication log service. Each public operation builds a task and starts it with
 * start(). The parsed response comes back only through the operation's callback; the call itself
 * returns nothing.
 */
public class IcsCommunicationLogService extends com.neurospeech.wsclient.SoapService{

    public IcsCommunicationLogService() {
        // Every operation below shares the path passed to setUrl.
        setUrl("/api/services/IcsCommunicationLog");
    }
    
        /**
         * Task for unacknowledging records by id. It is a non-static inner class, so it holds the
         * enclosing service and reaches newRequest, addParameter and invoke through
         * IcsCommunicationLogService.this. The constructor only stores the arguments; the request
         * is built in perform.
         */
        class UnAcknowledgeCallRecordsTask extends com.neurospeech.wsclient.SoapTask{
        String sessionId;
        String loginName;
        /**
         * Holds the caller's Vector by reference, not a copy, so entries added or removed before
         * perform runs change what is sent.
         */
        Vector<Long> recordId;
        
        /**
         * The callback goes only to SoapTask's constructor; nothing else in this file keeps a
         * reference to it.
         */
        UnAcknowledgeCallRecordsTask(String sessionId, String loginName, Vector<Long> recordId, UnAcknowledgeCallRecordsCallback cb) {
            super(cb);
            this.sessionId = sessionId;
            this.loginName = loginName;
            this.recordId = recordId;
        }
        
        @Override
        public void perform() throws Exception{
            // Every task in this file uses this same namespace string, so changing it in one task
            // alone would put that operation in a different namespace from the rest.
            final String operationNamespace = "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/communicationLogServiceSchema";
            // The operation name is passed twice. req.operation, taken below as root, is the
            // element that every parameter is appended to.
            SoapMessage req = IcsCommunicationLogService.this.newRequest("unAcknowledgeCallRecordsRequest", operationNamespace, "unAcknowledgeCallRecordsRequest", null);
            Element root = req.operation;
            // The session id is sent under the element name fwSessionId, not sessionId. This
            // element and loginName come first in every request in this file.
            IcsCommunicationLogService.this.addParameter(root, "fwSessionId", sessionId);
            IcsCommunicationLogService.this.addParameter(root,"loginName", loginName);
            
            // recordId is a Vector here, so it uses the list form with "long" as the type
            // argument. The TagValuePair lists elsewhere pass null in that position.
            DomHelper.appendList(root, "recordId", "long", recordId);
            
            // Any exception from invoke or from the parsing below leaves perform through its
            // throws clause, and result stays unassigned.
            SoapMessage response = IcsCommunicationLogService.this.invoke(req);
            // Casts the body's first child node. If that node is not an Element, for example a
            // whitespace text node, the cast throws ClassCastException.
            Element resRoot = (Element)response.body.getFirstChild();
            // result is assigned as the last step, only after fromElement has returned.
            result = UnAcknowledgeCallRecordsResponse.fromElement(resRoot);
        }
    }
    
    /**
     * onSuccess is final and casts the result to UnAcknowledgeCallRecordsResponse, so subclasses override
     * onResult instead. The default onResult ignores the result. Every callback below follows this
     * pattern with its own response type.
     */
    public class UnAcknowledgeCallRecordsCallback extends TypedSoapCallback{
        @Override
        protected final void onSuccess() {
            onResult((UnAcknowledgeCallRecordsResponse)result);
        }
        /**
         * Empty by default, so override it. The callback is a non-static inner class and has to be
         * created from a service instance, as in service.new UnAcknowledgeCallRecordsCallback() {
         * ... }.
         */
        protected void onResult(UnAcknowledgeCallRecordsResponse results){}
    }    
    
    /**
     * Passes the arguments to the task without checks, so a null or empty vector reaches
     * DomHelper.appendList unchanged.
     */
    public void unAcknowledgeCallRecords(String sessionId, String loginName, Vector<Long> recordId, UnAcknowledgeCallRecordsCallback callback){
        new UnAcknowledgeCallRecordsTask(sessionId, loginName, recordId, callback).start();
    }
    
            /**
             * Removes tags from one record. Unlike the four operations that take a Vector of ids,
             * it sends a single recordId followed by a tag list.
             */
            class RemoveTagsFromCallRecordTask extends com.neurospeech.wsclient.SoapTask{
        String sessionId;
        String loginName;
        Long recordId;
        /**
         * These TagValuePair entries are written under the element name tag, the same name
         * addTagsToCallRecord uses for the tags it adds.
         */
        Vector<TagValuePair> keys;
        
        RemoveTagsFromCallRecordTask(String sessionId, String loginName, Long recordId, Vector<TagValuePair> keys, RemoveTagsFromCallRecordCallback cb) {
            super(cb);
            this.sessionId = sessionId;
            this.loginName = loginName;
            this.recordId = recordId;
            this.keys = keys;
        }
        
        @Override
        public void perform() throws Exception{
            final String operationNamespace = "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/communicationLogServiceSchema";
            SoapMessage req = IcsCommunicationLogService.this.newRequest("removeTagsFromCallRecordRequest", operationNamespace, "removeTagsFromCallRecordRequest", null);
            Element root = req.operation;
            IcsCommunicationLogService.this.addParameter(root, "fwSessionId", sessionId);
            IcsCommunicationLogService.this.addParameter(root,"loginName", loginName);
            
            // recordId is a single value here, not a vector, so it is written with addParameter rather than
            // DomHelper.appendList.
            IcsCommunicationLogService.this.addParameter(root, "recordId", recordId);
            // The tag list comes after recordId in the request. Its type argument is null, as for
            // every TagValuePair list in this file.
            DomHelper.appendList(root, "tag", null, keys);
            
            SoapMessage response = IcsCommunicationLogService.this.invoke(req);
            Element resRoot = (Element)response.body.getFirstChild();
            result = RemoveTagsFromCallRecordResponse.fromElement(resRoot);
        }
    }
    
    public class RemoveTagsFromCallRecordCallback extends TypedSoapCallback{
        @Override
        protected final void onSuccess() {
            onResult((RemoveTagsFromCallRecordResponse)result);
        }
        /**
         * Empty by default; override it to read the parsed removal response.
         */
        protected void onResult(RemoveTagsFromCallRecordResponse results){}
    }    
    
    /**
     * The caller's keys vector becomes the task's keys field unchanged and is sent under the
     * element name tag.
     */
    public void removeTagsFromCallRecord(String sessionId, String loginName, Long recordId, Vector<TagValuePair> keys, RemoveTagsFromCallRecordCallback callback){
        new RemoveTagsFromCallRecordTask(sessionId, loginName, recordId, keys, callback).start();
    }
    
        /**
         * Sends a whole CallRecord. modifyCallRecord and createCallRecord build the same request
         * body and differ only in the operation name and the response type.
         */
        class ModifyCallRecordTask extends com.neurospeech.wsclient.SoapTask{
        String sessionId;
        String loginName;
        CallRecord record;
        
        ModifyCallRecordTask(String sessionId, String loginName, CallRecord record, ModifyCallRecordCallback cb) {
            super(cb);
            this.sessionId = sessionId;
            this.loginName = loginName;
            this.record = record;
        }
        
        @Override
        public void perform() throws Exception{
            final String operationNamespace = "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/communicationLogServiceSchema";
            SoapMessage req = IcsCommunicationLogService.this.newRequest("modifyCallRecordRequest", operationNamespace, "modifyCallRecordRequest", null);
            Element root = req.operation;
            IcsCommunicationLogService.this.addParameter(root, "fwSessionId", sessionId);
            IcsCommunicationLogService.this.addParameter(root,"loginName", loginName);
            
            // The CallRecord is appended under the element name record. Its remoteParties and tags
            // vectors are the ones the caller holds, and they are read when perform runs.
            DomHelper.appendObject(root, "record", null, record);
            
            SoapMessage response = IcsCommunicationLogService.this.invoke(req);
            Element resRoot = (Element)response.body.getFirstChild();
            result = ModifyCallRecordResponse.fromElement(resRoot);
        }
    }
    
    public class ModifyCallRecordCallback extends TypedSoapCallback{
        @Override
        protected final void onSuccess() {
            onResult((ModifyCallRecordResponse)result);
        }
        /**
         * Empty by default; override it to read the parsed modification response.
         */
        protected void onResult(ModifyCallRecordResponse results){}
    }    
    
    /**
     * The record is stored by reference, so changes made to it before perform runs show up in the
     * request.
     */
    public void modifyCallRecord(String sessionId, String loginName, CallRecord record, ModifyCallRecordCallback callback){
        new ModifyCallRecordTask(sessionId, loginName, record, callback).start();
    }
    
    /**
     * Search task with nine filter values. Only this operation and findAndDeleteCallRecords send a
     * remote party and a date range.
     */
    class GetCallRecordsByFilterTask extends com.neurospeech.wsclient.SoapTask {

        String sessionId;
        String loginName;
        RemotePartyId remoteId;
        /**
         * lastDate is sent as afterDate and firstDate as beforeDate, so a lower time bound goes in
         * lastDate.
         */
        Date lastDate;
        Date firstDate;
        /**
         * The field keeps its spelling as it stands and is sent under the element name unanswered.
         */
        Boolean unanwsweredOnly;
        /**
         * Sent under the element name direction, not orderBy.
         */
        String orderBy;
        Vector<TagValuePair> tags;
        String callRef;
        Integer index;
        Integer nbItems;

        /**
         * The parameter order here must match the call in getCallRecordsByFilter, because several
         * neighbouring parameters share a type.
         */
        GetCallRecordsByFilterTask(String sessionId, String loginName, RemotePartyId remoteId, Date lastDate, Date firstDate, Boolean unanwsweredOnly, String orderBy, Vector<TagValuePair> tags, String callRef, Integer index, Integer nbItems, GetCallRecordsByFilterCallback cb) {
            super(cb);
            this.sessionId = sessionId;
            this.loginName = loginName;
            this.remoteId = remoteId;
            this.lastDate = lastDate;
            this.firstDate = firstDate;
            this.unanwsweredOnly = unanwsweredOnly;
            this.orderBy = orderBy;
            this.tags = tags;
            this.callRef = callRef;
            this.index = index;
            this.nbItems = nbItems;
        }

        @Override
        public void perform() throws Exception {
            final String operationNamespace = "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/communicationLogServiceSchema";
            SoapMessage req = IcsCommunicationLogService.this.newRequest("getCallRecordsByFilterRequest", operationNamespace, "getCallRecordsByFilterRequest", null);
            Element root = req.operation;
            IcsCommunicationLogService.this.addParameter(root, "fwSessionId", sessionId);
            IcsCommunicationLogService.this.addParameter(root, "loginName", loginName);

            // remoteId, a RemotePartyId, is written under the element name remoteParty, the same
            // element name CallRecord uses for its RemoteParty list.
            DomHelper.appendObject(root, "remoteParty", null, remoteId);

            // After remoteParty the elements go out in this order: afterDate, beforeDate,
            // unanswered, direction, tag, callRef, index, nbItems. Moving these lines reorders the
            // request.
            IcsCommunicationLogService.this.addParameter(root, "afterDate", lastDate);
            IcsCommunicationLogService.this.addParameter(root, "beforeDate", firstDate);
            IcsCommunicationLogService.this.addParameter(root, "unanswered", unanwsweredOnly);
            IcsCommunicationLogService.this.addParameter(root, "direction", orderBy);
            // The tags here filter the search; they use the same tag element name as the add and
            // remove operations.
            DomHelper.appendList(root, "tag", null, tags);

            IcsCommunicationLogService.this.addParameter(root, "callRef", callRef);

            // index and nbItems are boxed Integer values passed on without any check here, so a
            // caller may pass null for either.
            IcsCommunicationLogService.this.addParameter(root, "index", index);
            IcsCommunicationLogService.this.addParameter(root, "nbItems", nbItems);

            SoapMessage response = IcsCommunicationLogService.this.invoke(req);
            Element resRoot = (Element) response.body.getFirstChild();
            // Parsed with GetCallRecordsByFilterResponse, and the callback below casts result to
            // exactly that type.
            result = GetCallRecordsByFilterResponse.fromElement(resRoot);
        }
    }

    public class GetCallRecordsByFilterCallback extends TypedSoapCallback {

        @Override
        protected final void onSuccess() {
            onResult((GetCallRecordsByFilterResponse) result);
        }

        /**
         * Empty by default; override it to receive the matching records' response.
         */
        protected void onResult(GetCallRecordsByFilterResponse results) {
        }
    }

    /**
     * Both dates are of type Date, so swapping lastDate and firstDate still compiles but swaps
     * afterDate and beforeDate in the request. Two Integer arguments, index then nbItems, come
     * last before the callback.
     */
    public void getCallRecordsByFilter(String sessionId, String loginName, RemotePartyId remoteId, Date lastDate, Date firstDate, Boolean unanwsweredOnly, String orderBy, Vector<TagValuePair> tags, String callRef, Integer index, Integer nbItems, GetCallRecordsByFilterCallback callback) {
        new GetCallRecordsByFilterTask(sessionId, loginName, remoteId, lastDate, firstDate, unanwsweredOnly, orderBy, tags, callRef, index, nbItems, callback).start();
    }
    
        /**
         * Deletes by explicit ids. Its request is built the same way as unAcknowledge, getById and
         * acknowledge, and differs only in the operation name and the response type.
         */
        class DeleteCallRecordsTask extends com.neurospeech.wsclient.SoapTask{
        String sessionId;
        String loginName;
        Vector<Long> recordId;
        
        DeleteCallRecordsTask(String sessionId, String loginName, Vector<Long> recordId, DeleteCallRecordsCallback cb) {
            super(cb);
            this.sessionId = sessionId;
            this.loginName = loginName;
            this.recordId = recordId;
        }
        
        @Override
        public void perform() throws Exception{
            final String operationNamespace = "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/communicationLogServiceSchema";
            SoapMessage req = IcsCommunicationLogService.this.newRequest("deleteCallRecordsRequest", operationNamespace, "deleteCallRecordsRequest", null);
            Element root = req.operation;
            IcsCommunicationLogService.this.addParameter(root, "fwSessionId", sessionId);
            IcsCommunicationLogService.this.addParameter(root,"loginName", loginName);
            
            // Each id in the vector goes out under the element name recordId, with "long" as the
            // type argument.
            DomHelper.appendList(root, "recordId", "long", recordId);
            
            SoapMessage response = IcsCommunicationLogService.this.invoke(req);
            Element resRoot = (Element)response.body.getFirstChild();
            // Parsed with DeleteCallRecordsResponse, which DeleteCallRecordsCallback casts to.
            result = DeleteCallRecordsResponse.fromElement(resRoot);
        }
    }
    
    public class DeleteCallRecordsCallback extends TypedSoapCallback{
        @Override
        protected final void onSuccess() {
            onResult((DeleteCallRecordsResponse)result);
        }
        /**
         * Empty by default; override it to read the deletion response.
         */
        protected void onResult(DeleteCallRecordsResponse results){}
    }    
    
    public void deleteCallRecords(String sessionId, String loginName, Vector<Long> recordId, DeleteCallRecordsCallback callback){
        // Nothing is returned; the outcome reaches the caller only through the callback's
        // onResult.
        new DeleteCallRecordsTask(sessionId, loginName, recordId, callback).start();
    }
    
        /**
         * Fetches records by a vector of ids, using the same request layout as the other id-list
         * operations.
         */
        class GetCallRecordsByIdTask extends com.neurospeech.wsclient.SoapTask{
        String sessionId;
        String loginName;
        Vector<Long> recordId;
        
        GetCallRecordsByIdTask(String sessionId, String loginName, Vector<Long> recordId, GetCallRecordsByIdCallback cb) {
            super(cb);
            this.sessionId = sessionId;
            this.loginName = loginName;
            this.recordId = recordId;
        }
        
        @Override
        public void perform() throws Exception{
            final String operationNamespace = "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/communicationLogServiceSchema";
            SoapMessage req = IcsCommunicationLogService.this.newRequest("getCallRecordsByIdRequest", operationNamespace, "getCallRecordsByIdRequest", null);
            Element root = req.operation;
            IcsCommunicationLogService.this.addParameter(root, "fwSessionId", sessionId);
            IcsCommunicationLogService.this.addParameter(root,"loginName", loginName);
            
            // The id list is the only element after fwSessionId and loginName.
            DomHelper.appendList(root, "recordId", "long", recordId);
            
            SoapMessage response = IcsCommunicationLogService.this.invoke(req);
            Element resRoot = (Element)response.body.getFirstChild();
            // Parsed with GetCallRecordsByIdResponse; the record contents depend on that type's
            // fromElement.
            result = GetCallRecordsByIdResponse.fromElement(resRoot);
        }
    }
    
    public class GetCallRecordsByIdCallback extends TypedSoapCallback{
        @Override
        protected final void onSuccess() {
            onResult((GetCallRecordsByIdResponse)result);
        }
        /**
         * Empty by default; override it to receive the fetched records.
         */
        protected void onResult(GetCallRecordsByIdResponse results){}
    }    
    
    public void getCallRecordsById(String sessionId, String loginName, Vector<Long> recordId, GetCallRecordsByIdCallback callback){
        new GetCallRecordsByIdTask(sessionId, loginName, recordId, callback).start();
    }
    
    /**
     * Creates a record. The body is the same as in modifyCallRecord: fwSessionId, loginName, then
     * the CallRecord under record.
     */
    class CreateCallRecordTask extends com.neurospeech.wsclient.SoapTask{
        String sessionId;
        String loginName;
        CallRecord record;
        
        CreateCallRecordTask(String sessionId, String loginName, CallRecord record, CreateCallRecordCallback cb) {
            super(cb);
            this.sessionId = sessionId;
            this.loginName = loginName;
            this.record = record;
        }
        
        @Override
        public void perform() throws Exception{
            final String operationNamespace = "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/communicationLogServiceSchema";
            SoapMessage req = IcsCommunicationLogService.this.newRequest("createCallRecordRequest", operationNamespace, "createCallRecordRequest", null);
            Element root = req.operation;
            IcsCommunicationLogService.this.addParameter(root, "fwSessionId", sessionId);
            IcsCommunicationLogService.this.addParameter(root,"loginName", loginName);
            
            // Element name and type argument match ModifyCallRecordTask, so a record built for one
            // operation serializes the same way for the other.
            DomHelper.appendObject(root, "record", null, record);
            
            SoapMessage response = IcsCommunicationLogService.this.invoke(req);
            Element resRoot = (Element)response.body.getFirstChild();
            // Parsed with CreateCallRecordResponse; whatever the server returns about the new
            // record arrives only through this object.
            result = CreateCallRecordResponse.fromElement(resRoot);
        }
    }
    
    public class CreateCallRecordCallback extends TypedSoapCallback{
        @Override
        protected final void onSuccess() {
            onResult((CreateCallRecordResponse)result);
        }
        /**
         * Empty by default; override it to read the creation response.
         */
        protected void onResult(CreateCallRecordResponse results){}
    }    
    
    public void createCallRecord(String sessionId, String loginName, CallRecord record, CreateCallRecordCallback callback){
        new CreateCallRecordTask(sessionId, loginName, record, callback).start();
    }
    
    /**
     * Deletes the records that match a filter. It sends the same leading filter elements as
     * getCallRecordsByFilter, namely remoteParty, afterDate, beforeDate, unanswered and direction.
     * It sends no tag, callRef, index or nbItems.
     */
    class FindAndDeleteCallRecordsTask extends com.neurospeech.wsclient.SoapTask{
        String sessionId;
        String loginName;
        RemotePartyId remoteId;
        Date lastDate;
        Date firstDate;
        Boolean unanswered;
        String orderBy;
        
        FindAndDeleteCallRecordsTask(String sessionId, String loginName, RemotePartyId remoteId, Date lastDate, Date firstDate, Boolean unanswered, String orderBy, FindAndDeleteCallRecordsCallback cb) {
            super(cb);
            this.sessionId = sessionId;
            this.loginName = loginName;
            this.remoteId = remoteId;
            this.lastDate = lastDate;
            this.firstDate = firstDate;
            this.unanswered = unanswered;
            this.orderBy = orderBy;
        }
        
        @Override
        public void perform() throws Exception{
            final String operationNamespace = "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/communicationLogServiceSchema";
            SoapMessage req = IcsCommunicationLogService.this.newRequest("findAndDeleteCallRecordsRequest", operationNamespace, "findAndDeleteCallRecordsRequest", null);
            Element root = req.operation;
            IcsCommunicationLogService.this.addParameter(root, "fwSessionId", sessionId);
            IcsCommunicationLogService.this.addParameter(root,"loginName", loginName);
            
            // Written under remoteParty in the same way as in the filter search, so one
            // RemotePartyId value works for both.
            DomHelper.appendObject(root, "remoteParty", null, remoteId);
            
            // Same mapping as in the filter search: lastDate goes out as afterDate and firstDate
            // as beforeDate.
            IcsCommunicationLogService.this.addParameter(root, "afterDate", lastDate);
            IcsCommunicationLogService.this.addParameter(root, "beforeDate", firstDate);
            IcsCommunicationLogService.this.addParameter(root, "unanswered", unanswered);
            // orderBy is sent under the element name direction, as in the filter search.
            IcsCommunicationLogService.this.addParameter(root, "direction", orderBy);
            
            SoapMessage response = IcsCommunicationLogService.this.invoke(req);
            Element resRoot = (Element)response.body.getFirstChild();
            result = FindAndDeleteCallRecordsResponse.fromElement(resRoot);
        }
    }
    
    public class FindAndDeleteCallRecordsCallback extends TypedSoapCallback{
        @Override
        protected final void onSuccess() {
            onResult((FindAndDeleteCallRecordsResponse)result);
        }
        /**
         * Empty by default; override it to read the find-and-delete response.
         */
        protected void onResult(FindAndDeleteCallRecordsResponse results){}
    }    
    
    /**
     * The parameter order is the same as the first seven filter arguments of
     * getCallRecordsByFilter, with the callback last.
     */
    public void findAndDeleteCallRecords(String sessionId, String loginName, RemotePartyId remoteId, Date lastDate, Date firstDate, Boolean unanswered, String orderBy, FindAndDeleteCallRecordsCallback callback){
        new FindAndDeleteCallRecordsTask(sessionId, loginName, remoteId, lastDate, firstDate, unanswered, orderBy, callback).start();
    }
    
        /**
         * Acknowledges records by a vector of ids. It mirrors UnAcknowledgeCallRecordsTask except
         * for the operation name and the response type.
         */
        class AcknowledgeCallRecordsTask extends com.neurospeech.wsclient.SoapTask{
        String sessionId;
        String loginName;
        Vector<Long> recordId;
        
        AcknowledgeCallRecordsTask(String sessionId, String loginName, Vector<Long> recordId, AcknowledgeCallRecordsCallback cb) {
            super(cb);
            this.sessionId = sessionId;
            this.loginName = loginName;
            this.recordId = recordId;
        }
        
        @Override
        public void perform() throws Exception{
            final String operationNamespace = "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/communicationLogServiceSchema";
            SoapMessage req = IcsCommunicationLogService.this.newRequest("acknowledgeCallRecordsRequest", operationNamespace, "acknowledgeCallRecordsRequest", null);
            Element root = req.operation;
            IcsCommunicationLogService.this.addParameter(root, "fwSessionId", sessionId);
            IcsCommunicationLogService.this.addParameter(root,"loginName", loginName);
            
            // The element name and "long" type argument are the same as in the unacknowledge
            // request.
            DomHelper.appendList(root, "recordId", "long", recordId);
            
            SoapMessage response = IcsCommunicationLogService.this.invoke(req);
            Element resRoot = (Element)response.body.getFirstChild();
            result = AcknowledgeCallRecordsResponse.fromElement(resRoot);
        }
    }
    
    public class AcknowledgeCallRecordsCallback extends TypedSoapCallback{
        @Override
        protected final void onSuccess() {
            onResult((AcknowledgeCallRecordsResponse)result);
        }
        /**
         * Empty by default; override it to read the acknowledgement response.
         */
        protected void onResult(AcknowledgeCallRecordsResponse results){}
    }    
    
    public void acknowledgeCallRecords(String sessionId, String loginName, Vector<Long> recordId, AcknowledgeCallRecordsCallback callback){
        new AcknowledgeCallRecordsTask(sessionId, loginName, recordId, callback).start();
    }
    
            /**
             * Adds tags to one record. The id field is named callRecordId here but is still sent
             * under the element name recordId, matching removeTagsFromCallRecord.
             */
            class AddTagsToCallRecordTask extends com.neurospeech.wsclient.SoapTask{
        String sessionId;
        String loginName;
        Long callRecordId;
        Vector<TagValuePair> tags;
        
        AddTagsToCallRecordTask(String sessionId, String loginName, Long callRecordId, Vector<TagValuePair> tags, AddTagsToCallRecordCallback cb) {
            super(cb);
            this.sessionId = sessionId;
            this.loginName = loginName;
            this.callRecordId = callRecordId;
            this.tags = tags;
        }
        
        @Override
        public void perform() throws Exception{
            final String operationNamespace = "http://www.alcatel-lucent.com/wsp/ns/2009/10/01/ics/communicationLogServiceSchema";
            SoapMessage req = IcsCommunicationLogService.this.newRequest("addTagsToCallRecordRequest", operationNamespace, "addTagsToCallRecordRequest", null);
            Element root = req.operation;
            IcsCommunicationLogService.this.addParameter(root, "fwSessionId", sessionId);
            IcsCommunicationLogService.this.addParameter(root,"loginName", loginName);
            
            IcsCommunicationLogService.this.addParameter(root, "recordId", callRecordId);
            // The tags follow recordId with a null type argument, the same layout the remove
            // operation uses for its keys.
            DomHelper.appendList(root, "tag", null, tags);
            
            SoapMessage response = IcsCommunicationLogService.this.invoke(req);
            Element resRoot = (Element)response.body.getFirstChild();
            result = AddTagsToCallRecordResponse.fromElement(resRoot);
        }
    }
    
    public class AddTagsToCallRecordCallback extends TypedSoapCallback{
        @Override
        protected final void onSuccess() {
            onResult((AddTagsToCallRecordResponse)result);
        }
        /**
         * Empty by default; override it to read the response for the added tags.
         */
        protected void onResult(AddTagsToCallRecordResponse results){}
    }    
    
    public void addTagsToCallRecord(String sessionId, String loginName, Long callRecordId, Vector<TagValuePair> tags, AddTagsToCallRecordCallback callback){
        // Returns as soon as start() is called on the task; any outcome arrives through the
        // callback.
        new AddTagsToCallRecordTask(sessionId, loginName, callRecordId, tags, callback).start();
    }
}
