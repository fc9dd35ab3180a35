/*
 * Builds a QoS ticket string by loading a text template from a raw resource and replacing its
 * $-placeholders with values scraped from a labelled call-statistics log. generateQosTicket is the
 * only public entry point. It reads the template, then fillTemplate fetches the log once, and for
 * each placeholder extractValue takes the text after the last occurrence of that placeholder's
 * label. Some values are reshaped before substitution: the codec name becomes a numeric code,
 * distributions become comma lists, and the jitter distribution is also reduced to a weighted
 * average. A label missing from the log yields an empty string, so its placeholder is blanked.
 */
package com.lorrero.myic.opentouch.sip;

import android.content.Context;

import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.crashreport.LogReader;

import app.logging.LoggerHolder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class QosTicketBuilder
{
    private final Context context;
    /**
     * Passed as-is to LogReader.getAbersLog each time a ticket is filled.
     */
    private static final int logTimeout = 20000;
    private static final String logTag = "QosTicketBuilder";
    /**
     * Weight step applied to each successive jitter bucket
     */
    private static final int jitterSampleCount = 5;

    public QosTicketBuilder(Context context)
    {
        this.context = context;
    }

    /**
     * Reduces a space-separated distribution to a weighted average: the i-th token (counting from
     * 1) gets weight 5*i, and the result is the weighted sum divided by the plain sum, truncated.
     * For "2 0 2" this is (5*2 + 10*0 + 15*2) / 4 = 40 / 4 = 10. A token that is not an integer is
     * logged and counts as 0, but it still advances the weight. An empty input splits into one
     * empty token, so total stays 0 and the result is "0".
     */
    private String computeAverageJitter(String jitterStr)
    {
        int total = 0;
        int totalComputed = 0;

        int sampleCountAcc = 0;
        for (String s : jitterStr.split(" "))
        {
            sampleCountAcc += jitterSampleCount;
            int jitter = 0;
            try
            {
                jitter = Integer.parseInt(s);
            }
            catch (NumberFormatException nfe)
            {
                LoggerHolder.getLogger().warn(logTag, "Found a jitter that is not an integer : " + s);
            }
            totalComputed += sampleCountAcc * jitter;
            total += jitter;
        }

        // Avoids dividing by zero when every bucket is 0 or unparsable.
        return total > 0 ? String.valueOf(totalComputed / total) : "0";
    }

    /**
     * Maps a codec description to the ticket's numeric code by substring tests in a fixed order,
     * so a string that matches an earlier family never reaches a later one. For example, "G711A"
     * lowercases to "g711a" and gives "0", and "G722.2" gives "5". A 711 or 723 string without the
     * expected letter or digit falls through to "".
     */
    private String mapCodec(String compressionAlgo)
    {
        if (compressionAlgo.contains("711"))
        {
            if (compressionAlgo.toLowerCase(Locale.getDefault()).contains("a"))
                return "0";
            else if (compressionAlgo.toLowerCase(Locale.getDefault()).contains("u"))
                return "1";
        }
        else if (compressionAlgo.contains("723"))
        {
            if (compressionAlgo.contains("6"))
                return "2";
            else if (compressionAlgo.contains("5"))
                return "4";
        }
        else if (compressionAlgo.contains("729"))
            return "3";
        else if (compressionAlgo.contains("722"))
        {
            if(compressionAlgo.contains(".2"))
                return "5";
            else
                return "6";
        }
        //Unknown codec
        return "";
    }

    /**
     * Reads the template line by line and drops the line terminators, so lines are joined with
     * nothing between them. On a read error, the text gathered so far is returned.
     */
    private String readTicketTemplate()
    {
        InputStream inputStream = context.getResources().openRawResource(R.raw.qos_ticket);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        StringBuilder builder = new StringBuilder();
        try
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                builder.append(line);
            }
        }
        catch (Exception e)
        {
            LoggerHolder.getLogger().error(logTag, "Error while accessing raw resource", e);
        }
        finally
        {
            try
            {
                // Closing the reader also closes the resource stream it wraps.
                reader.close();
            }
            catch (Exception e)
            {
                LoggerHolder.getLogger().error(logTag, "Error while accessing raw resource", e);
            }
        }
        return builder.toString();
    }

    /**
     * Returns the text before the first space, so "12 3" gives "12". Input made only of spaces
     * splits into no tokens and is returned unchanged.
     */
    private String firstToken(String input)
    {
        String[] stringArray = input.split(" ");
        return stringArray.length > 0 ? stringArray[0] : input;
    }

    /**
     * Uses the last occurrence of the label, so the most recent report in the log wins. Returns
     * the rest of that line untrimmed, or up to the end of the log when no newline follows; a
     * missing label gives "".
     */
    private String extractValue(String subStr, String log)
    {
        int lastIndex = log.lastIndexOf(subStr);
        if (lastIndex >= 0)
        {
            lastIndex += subStr.length();
            int endOfLine = log.indexOf("\n", lastIndex);
            if (endOfLine < 0)
                endOfLine = log.length();
            return log.substring(lastIndex, endOfLine);
        }
        return "";
    }

    private String fillTemplate(String template)
    {
        // Every placeholder is read from this single log text. String.replace substitutes every
        // occurrence of a placeholder, and the delay distribution's " | " separators become
        // commas, so "3 | 0 | 1" gives "3,0,1".
        final String qosLog = new LogReader().getAbersLog(logTimeout);
        // Fill values
        String finalTemplate = template.replace("$localip", extractValue("* Local IP address: ", qosLog))
                .replace("$localssrc", extractValue("* RTP SSRC local: ", qosLog))
                .replace("$remoteip", extractValue("* Distant IP address: ", qosLog))
                .replace("$remotessrc", extractValue("* RTP SSRC distant: ", qosLog))
                .replace("$codec", mapCodec(extractValue("* Compression algorithm: ", qosLog)))
                .replace("$duration", extractValue("* IP traffic duration[sec]: ", qosLog))
                .replace("$vad", extractValue("* VAD[boolean]: ", qosLog))
                .replace("$ece", extractValue("* ECE[boolean]: ", qosLog))
                .replace("$delaydistri", extractValue("* RTP round-trip delay distribution [nb_pkt] ( 0-40ms | 40-80ms | 80-150ms | 150-250ms | 250ms et +): ", qosLog).replace(" | ", ","))
                .replace("$mindelay", extractValue("* RTT (Round Trip Time) min delay [msec]: ", qosLog))
                .replace("$maxdelay", extractValue("* RTT (Round Trip Time) max delay[msec]: ", qosLog));
        // Read once because it feeds two placeholders: the weighted average and the comma list,
        // where "1 4 0" becomes "1,4,0".
        final String jitterBufferDepth = extractValue("* Jitter buffer depth distribution: ", qosLog);
        finalTemplate = finalTemplate.replace("$jitterdepth", computeAverageJitter(jitterBufferDepth))
                .replace("$jitterdistri", jitterBufferDepth.replace(" ", ","))
                .replace("$bfidistri", extractValue("* BFI distribution in 10s intervals: ", qosLog).replace(" ", ","))
                .replace("$bficonsecutive", extractValue("* BFI consecutive distribution: ", qosLog).replace(" ", ","))
                .replace("$framingchg", extractValue("* Framing duration, change (from IP network): ", qosLog))
                .replace("$dspframing", extractValue("* Framing DSP: ", qosLog))
                .replace("$totalrx", extractValue("* RTP packets received: ", qosLog))
                .replace("$lossrx", firstToken(extractValue("* RTP packets lost: ", qosLog)))
                .replace("$sidrx", extractValue("* SID packets received: ", qosLog))
                .replace("$framingrx", extractValue("* Framing duration, reception (from IP network): ", qosLog))
                .replace("$totaltx", extractValue("* RTP packets sent: ", qosLog))
                .replace("$sidtx", extractValue("* SID packets sent: ", qosLog))
                .replace("$framingtx", extractValue("* Framing duration, transmission (to IP network): ", qosLog));

        return finalTemplate;
    }

    /**
     * Each call reads the template and fetches the log again, so repeated calls can give different
     * tickets as the log grows.
     */
    public String generateQosTicket()
    {
        final String ticketTemplate = readTicketTemplate();
        // Fill the Template with data from aber Log
        return fillTemplate(ticketTemplate);
    }
}
