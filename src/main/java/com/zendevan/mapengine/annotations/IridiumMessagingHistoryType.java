/*
 * Pairs each kind of messaging history entry with the atlas symbol that draws it and with its
 * annotation priority, both exposed as public final fields for direct reading. Sent and received
 * reference points share ReferencePoint, and all three text message kinds share Text.
 */
package com.zendevan.mapengine.annotations;

public enum IridiumMessagingHistoryType
{
    ReferencePointReceived(	AnnotationAtlasSymbol.icon_history_reference_point_received,	AnnotationPriority.ReferencePoint),
    ReferencePointSent(		AnnotationAtlasSymbol.icon_history_reference_point_sent,	AnnotationPriority.ReferencePoint),
    TextMessageReceived(	AnnotationAtlasSymbol.icon_history_text_message_received,	AnnotationPriority.Text),
    TextMessageSent		   (AnnotationAtlasSymbol.icon_history_text_message_sent,	    AnnotationPriority.Text),
    TextMessageSOS(			AnnotationAtlasSymbol.icon_history_text_message_sos,	    AnnotationPriority.Text),
    TrackPoint(				AnnotationAtlasSymbol.icon_history_track_point,				AnnotationPriority.TrackPoint),
    /**
     * SOS points get their own SosPoint priority, apart from SOS text messages.
     */
    SOSPoint(				AnnotationAtlasSymbol.icon_history_sos_point,		        AnnotationPriority.SosPoint)
	;
	
    public final AnnotationAtlasSymbol symbol;
    public final AnnotationPriority    priority;
	
    private IridiumMessagingHistoryType(AnnotationAtlasSymbol symbol, AnnotationPriority priority)
    {
        this.symbol = symbol; 
        this.priority = priority;
    }
}
