/*
 * Client for the XmlPhone SOAP service with five operations: getNomadicState, login, logout,
 * nomadLogin and nomadLogout. Each public method creates a task object holding its arguments and
 * starts it. The task's perform() builds the request, invokes the service through the enclosing
 * client, and parses the result element into AlcLogonResult, NomadicStateResult or AlcStatus. The
 * matching callback class casts that result in its final onSuccess() and hands it to onResult(),
 * which callers override.
 */
package com.lorrero.ice_ws.services.xmlphone;

import com.neurospeech.wsclient.TypedSoapCallback;
import com.neurospeech.wsclient.SoapTask;
import com.neurospeech.wsclient.SoapMessage;
import com.neurospeech.wsclient.SoapService;
import com.neurospeech.wsclient.DomHelper;

import org.w3c.dom.Element;

/**
 * The XmlPhone service.
 * 
 * 
 */
public class XmlPhoneClient extends SoapService {
    
    public XmlPhoneClient() {
        // Sets a relative path as the endpoint used by every operation.
        setUrl("/services/XmlPhone");
    }
    
    /// @brief The callback class for GetNomadicState operation
    public class GetNomadicStateCallback extends TypedSoapCallback{
        
        /**
         * Does nothing by default; subclasses override it to receive the parsed state, which is
         * null when the response lacks a result element.
         */
        protected void onResult(NomadicStateResult result){}
        
        @Override
        protected final void onSuccess(){
            // Final, so the cast to the type that GetNomadicStateCall stores cannot be bypassed;
            // subclasses hook in through onResult().
            onResult((NomadicStateResult)result);
        }
    }
    
    /**
     * The class is inner, not static, because perform() reaches the enclosing client through
     * XmlPhoneClient.this.
     */
    class GetNomadicStateCall extends SoapTask{
        
        /**
         * The callback is passed to SoapTask; sessionId is kept for perform().
         */
        GetNomadicStateCall(String sessionId,GetNomadicStateCallback callback){
            super(callback);
            this.sessionId=sessionId;
        }
    
        String sessionId;
        
        @Override
        public void perform() throws Exception {
            // Builds a getNomadicState request in the service namespace shared by every operation
            // here.
            SoapMessage m = XmlPhoneClient.this.newRequest("getNomadicState", "http://xmlapi.example/phone", "getNomadicState",null);
            Element p = m.operation;
            // A plain session id goes in as a single parameter, unlike login and nomadLogin, which
            // nest a whole object.
            XmlPhoneClient.this.addParameter(p,"sessionId",sessionId);       
            Element e = XmlPhoneClient.this.invoke(m).body;
            // The first child of the body is the response wrapper, and its first child is the
            // result; both must be elements, since each is cast to Element.
            Element s = (Element)e.getFirstChild();
            // The type stored here must be the one GetNomadicStateCallback casts to.
            result = NomadicStateResult.fromElement((Element)s.getFirstChild());
        }
    }

    public void getNomadicState(String sessionId,GetNomadicStateCallback callback){
        // Returns nothing; the state reaches the caller only through the callback's onResult().
        new GetNomadicStateCall(sessionId,callback).start();
    }
    
    
    /// @brief The callback class for Login operation
    public class LoginCallback extends TypedSoapCallback{
        
        /**
         * Override to receive the parsed AlcLogonResult; the default ignores it.
         */
        protected void onResult(AlcLogonResult result){}
        
        @Override
        protected final void onSuccess(){
            onResult((AlcLogonResult)result);
        }
    }
    
    class LoginCall extends SoapTask{
        
        LoginCall(UserLogin request,LoginCallback callback){
            super(callback);
            this.request=request;
        }
    
        UserLogin request;
        
        @Override
        public void perform() throws Exception {
            SoapMessage m = XmlPhoneClient.this.newRequest("login", "http://xmlapi.example/phone", "login",null);
            // The UserLogin is serialized as a whole under an invoke child of the operation
            // element, the same way the serialize() methods nest status.
            DomHelper.appendObject(m.operation,"invoke",null,request);
            Element e = XmlPhoneClient.this.invoke(m).body;
            Element s = (Element)e.getFirstChild();
            // Uses the same two-level unwrapping as getNomadicState, but parses the result element
            // as AlcLogonResult.
            result = AlcLogonResult.fromElement((Element)s.getFirstChild());
        }
    }

    public void login(UserLogin request,LoginCallback callback){
        new LoginCall(request,callback).start();
    }
    
    
    /// @brief The callback class for Logout operation
    public class LogoutCallback extends TypedSoapCallback{
        
        protected void onResult(AlcStatus result){}
        
        @Override
        protected final void onSuccess(){
            // The cast must match the AlcStatus parsed in LogoutCall.perform().
            onResult((AlcStatus)result);
        }
    }
    
    class LogoutCall extends SoapTask{
        
        LogoutCall(String sessionId,LogoutCallback callback){
            super(callback);
            this.sessionId=sessionId;
        }
    
        String sessionId;
        
        @Override
        public void perform() throws Exception {
            // logout sends only the session id, the same way getNomadicState does, and its result
            // is a bare AlcStatus.
            SoapMessage m = XmlPhoneClient.this.newRequest("logout", "http://xmlapi.example/phone", "logout",null);
            Element p = m.operation;
            XmlPhoneClient.this.addParameter(p,"sessionId",sessionId);       
            Element e = XmlPhoneClient.this.invoke(m).body;
            Element s = (Element)e.getFirstChild();
            result = AlcStatus.fromElement((Element)s.getFirstChild());
        }
    }

    public void logout(String sessionId,LogoutCallback callback){
        new LogoutCall(sessionId,callback).start();
    }
    
    
    /// @brief The callback class for NomadLogin operation
    public class NomadLoginCallback extends TypedSoapCallback{
        
        protected void onResult(AlcStatus result){}
        
        @Override
        protected final void onSuccess(){
            // The nomadLogin reply carries only a status, so the cast is to AlcStatus rather than
            // to a dedicated result class.
            onResult((AlcStatus)result);
        }
    }
    
    class NomadLoginCall extends SoapTask{
        
        NomadLoginCall(NomadLogin request,NomadLoginCallback callback){
            super(callback);
            this.request=request;
        }
    
        NomadLogin request;
        
        @Override
        public void perform() throws Exception {
            SoapMessage m = XmlPhoneClient.this.newRequest("nomadLogin", "http://xmlapi.example/phone", "nomadLogin",null);
            // The NomadLogin request is nested under an invoke child, as in login.
            DomHelper.appendObject(m.operation,"invoke",null,request);
            Element e = XmlPhoneClient.this.invoke(m).body;
            Element s = (Element)e.getFirstChild();
            result = AlcStatus.fromElement((Element)s.getFirstChild());
        }
    }

    public void nomadLogin(NomadLogin request,NomadLoginCallback callback){
        new NomadLoginCall(request,callback).start();
    }
    
    
    /// @brief The callback class for NomadLogout operation
    public class NomadLogoutCallback extends TypedSoapCallback{
        
        protected void onResult(AlcStatus result){}
        
        @Override
        protected final void onSuccess(){
            onResult((AlcStatus)result);
        }
    }
    
    class NomadLogoutCall extends SoapTask{
        
        NomadLogoutCall(String sessionId,NomadLogoutCallback callback){
            super(callback);
            this.sessionId=sessionId;
        }
    
        String sessionId;
        
        @Override
        public void perform() throws Exception {
            // Mirrors LogoutCall and differs only in the operation name passed to newRequest.
            SoapMessage m = XmlPhoneClient.this.newRequest("nomadLogout", "http://xmlapi.example/phone", "nomadLogout",null);
            Element p = m.operation;
            XmlPhoneClient.this.addParameter(p,"sessionId",sessionId);       
            Element e = XmlPhoneClient.this.invoke(m).body;
            Element s = (Element)e.getFirstChild();
            result = AlcStatus.fromElement((Element)s.getFirstChild());
        }
    }

    public void nomadLogout(String sessionId,NomadLogoutCallback callback){
        // Like every public operation here, this only starts the task; the status comes back
        // through NomadLogoutCallback.
        new NomadLogoutCall(sessionId,callback).start();
    }
    
    
    
}
